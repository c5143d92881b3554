// Stand-in for the billing library's listener type: hears how an in-app purchase ended.
package com.tjbaobao.gitee.billing;

public interface OnGoogleBillingListener {

    /** The purchase of sku (product position {@code position}) was paid. */
    void onPurchaseSuccess(String sku, int position);

    /** The purchase of sku (product position {@code position}) was not paid. */
    void onPurchaseFail(String sku, int position);
}

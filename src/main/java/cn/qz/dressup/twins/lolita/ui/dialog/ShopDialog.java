package cn.qz.dressup.twins.lolita.ui.dialog;

import android.content.Context;

import cn.qz.dressup.twins.lolita.R;

/**
 * Coin shop: six products (tagged with their product position for the billing helper), a free
 * video worth 3 coins ({@code twins_lotshopbtn6}) and close ({@code tv_cancel}). Stays open after
 * a purchase or a video.
 */
public class ShopDialog extends BaseDialog {
    /** Product buttons in product-position order 0..5. */
    static final int[] PRODUCTS = {R.id.twins_lotshopbtn1, R.id.twins_lotshopbtn2, R.id.twins_lotshopbtn3,
            R.id.twins_lotshopbtn4, R.id.twins_lotshopbtn5, R.id.twins_lotshopbtn};

    public ShopDialog(Context context) {
        super(context, R.layout.dialog_shop, false);
    }

    @Override
    protected void bind() {
        for (int i = 0; i < PRODUCTS.length; i++) {
            findViewById(PRODUCTS[i]).setTag(Integer.valueOf(i));
        }
    }

    @Override
    protected int[] buttonIds() {
        int[] ids = java.util.Arrays.copyOf(PRODUCTS, PRODUCTS.length + 2);
        ids[PRODUCTS.length] = R.id.twins_lotshopbtn6;
        ids[PRODUCTS.length + 1] = R.id.tv_cancel;
        return ids;
    }

    @Override
    protected boolean closesOn(int id) {
        return id == R.id.tv_cancel;
    }
}

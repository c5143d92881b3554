// Stand-in for the billing library's GoogleBillingUtil: no store; every purchase answers unpaid.
package com.tjbaobao.gitee.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the listeners per Activity. purchaseInApp answers the purchasing Activity's listeners on
 * the main looper: always a failure (unpaid), unless a test called approveNextPurchaseForTest().
 */
public class GoogleBillingUtil {

    private static final String[] IN_APP_SKUS = {
            "coins_pack_0", "coins_pack_1", "coins_pack_2", "coins_pack_3", "coins_pack_4", "coins_pack_5"
    };

    private static GoogleBillingUtil instance;
    private static boolean nextPurchasePaid;

    private final Map<Activity, List<OnGoogleBillingListener>> listeners = new WeakHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GoogleBillingUtil() {
    }

    public static synchronized GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    /** For tests only: the next purchase is answered as paid. */
    public static void approveNextPurchaseForTest() {
        nextPurchasePaid = true;
    }

    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        List<OnGoogleBillingListener> list = listeners.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(activity, list);
        }
        list.add(listener);
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        return this;
    }

    /** Product at that position of the in-app product list, null when there is none. */
    public String getInAppSkuByPosition(int position) {
        return position >= 0 && position < IN_APP_SKUS.length ? IN_APP_SKUS[position] : null;
    }

    public void purchaseInApp(Activity activity, final String sku) {
        final boolean paid = nextPurchasePaid && sku != null;
        nextPurchasePaid = false;
        int found = -1;
        for (int i = 0; i < IN_APP_SKUS.length; i++) {
            if (IN_APP_SKUS[i].equals(sku)) {
                found = i;
            }
        }
        final int position = found;
        List<OnGoogleBillingListener> list = listeners.get(activity);
        final List<OnGoogleBillingListener> targets = list == null ? new ArrayList<OnGoogleBillingListener>() : new ArrayList<>(list);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnGoogleBillingListener listener : targets) {
                    if (paid) {
                        listener.onPurchaseSuccess(sku, position);
                    } else {
                        listener.onPurchaseFail(sku, position);
                    }
                }
            }
        });
    }

    public void onDestroy(Activity activity) {
        listeners.remove(activity);
    }
}

/*
 * Answers whether a network is connected, using the system connectivity service's active network;
 * AdConfig.canLoadRewarded relies on it.
 */
package cn.qz.dressup.twins.lolita.util.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdUtil {

    /** Ads can be shown while a network is connected. */
    public static boolean canShowAd(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service the answer is false rather than a crash.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

package lib.core.app.base.common.util.ad;

import android.app.Activity;
import android.content.Context;

import cn.qz.dressup.twins.lolita.util.ads.AdUtil;

/**
 * Ad settings and the device facts that go with ad reports (filled once by BaseActivity.onResume).
 */
public class AdConfig {
    public static int screenWidth;
    public static int screenHeight;
    public static int sdkVersion;
    public static String deviceInfo;
    public static String osName;
    public static String appVersion;
    /** Interstitials may be shown at all (BaseActivity also needs the stored "AdsStatus"). */
    public static boolean interstitialEnabled = true;
    /** Ask for non-personalized ads ("npa" = "1"). */
    public static boolean nonPersonalizedAds = false;

    /** True when the activity is gone or going: null, finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** A rewarded video may be requested while a network is connected. */
    public static boolean canLoadRewarded(Context context) {
        return AdUtil.canShowAd(context);
    }
}

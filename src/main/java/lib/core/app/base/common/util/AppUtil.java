package lib.core.app.base.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;

import java.util.List;

import cn.qz.dressup.twins.lolita.bean.AdsDataSupport;

/**
 * App and device facts for the ad rules, read through the application Context LitePal keeps.
 */
public class AppUtil {

    private static Context context() {
        return LitePalApplication.getContext();
    }

    /** The app sells no ad-free product, so ads always apply. */
    public static boolean isAdFree() {
        return false;
    }

    /** Show time of the latest interstitial (AdsDataSupport rows of type 2), 0 when none was shown. */
    public static long getLastInterstitialTime() {
        long last = 0;
        List<AdsDataSupport> rows = LitePal.where("mAdtype = ?", "2").find(AdsDataSupport.class);
        for (AdsDataSupport row : rows) {
            last = Math.max(last, row.getmAdShowTime());
        }
        return last;
    }

    /** When the app was first installed, 0 when unknown. */
    public static long getInstallTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.firstInstallTime;
    }

    public static String getDeviceInfo() {
        return getDeviceBrand() + " " + getDeviceModel() + ", Android " + getSystemVersion();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    /** The app's version name, "" when unknown. */
    public static String getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        Context context = context();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

package lib.core.app.base.common.helper;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;

import java.util.HashMap;

import cn.qz.dressup.twins.lolita.base.BaseActivity;
import cn.qz.dressup.twins.lolita.bean.AdsDataSupport;
import cn.qz.dressup.twins.lolita.util.ads.RewardedAdTracker;
import lib.core.app.base.common.util.ad.DataStore;

/**
 * Listener of BaseActivity's interstitial. Each shown interstitial becomes an AdsDataSupport row
 * of type 2 (its show time is what the 2-minute and hourly limits count; clicks are counted as for
 * rewarded ads); every callback is logged with the params. When the ad closes, the action waiting
 * behind it (BaseActivity.runPendingAction) runs.
 */
public class AdEventListener extends AdListener implements DataStore {
    /** mAdtype of interstitials: BaseActivity counts these rows. */
    public static final int TYPE_INTERSTITIAL = 2;

    private final Context context;
    private final Activity activity;
    private HashMap<String, String> params;
    private long loadTime;
    private AdsDataSupport record;

    public AdEventListener(Context context, HashMap<String, String> params, Activity activity) {
        this.context = context;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public void onAdLoaded() {
        loadTime = System.currentTimeMillis();
        RewardedAdTracker.logEvent("ad_loaded", params, null);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        RewardedAdTracker.logEvent("ad_failed_to_load", params, String.valueOf(errorCode));
    }

    @Override
    public void onAdOpened() {
        record = new AdsDataSupport();
        record.setmAdtype(TYPE_INTERSTITIAL);
        record.setmAdLoadTime(loadTime);
        record.setmAdLoadFlag(loadTime > 0 ? 1 : 0);
        record.setmAdShowTime(System.currentTimeMillis());
        record.setmAdActNameStr(params.get("OP_ACT"));
        record.setmAdOPNamelStr(params.get("OP_NAME"));
        record.save();
        RewardedAdTracker.logEvent("ad_opened", params, null);
    }

    /** A click on the ad took the user out of the app. */
    @Override
    public void onAdLeftApplication() {
        if (record != null) {
            RewardedAdTracker.countClick(record);
            record.save();
        }
        RewardedAdTracker.logEvent("ad_clicked", params, null);
    }

    @Override
    public void onAdClosed() {
        if (record != null) {
            record.setmAdCloseTime(System.currentTimeMillis());
            record.save();
        }
        RewardedAdTracker.logEvent("ad_closed", params, null);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).runPendingAction(activity);
        }
    }
}

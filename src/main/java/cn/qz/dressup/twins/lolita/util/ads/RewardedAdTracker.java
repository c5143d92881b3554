package cn.qz.dressup.twins.lolita.util.ads;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.litepal.LitePalApplication;

import java.util.HashMap;
import java.util.Map;

import cn.qz.dressup.twins.lolita.bean.AdsDataSupport;

/**
 * Follows one screen's rewarded video ad: each shown ad becomes an AdsDataSupport row (load and
 * show time, clicks with their count, first click time and intervals, close time), and every
 * callback is logged to analytics with the current params (OP_ACT, OP_NAME, OP_DETAIL, ADS_TYPE).
 */
public class RewardedAdTracker {
    /** mAdtype of rewarded ads (interstitials are 2). */
    public static final int TYPE_REWARDED = 1;

    private HashMap<String, String> params;
    private long loadTime;
    private AdsDataSupport record;

    public RewardedAdTracker(HashMap<String, String> params) {
        this.params = params;
    }

    /** Params of the next show (what the ad is shown for). */
    public void updateParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void onAdLoaded() {
        loadTime = System.currentTimeMillis();
        log("ad_loaded", null);
    }

    public void onAdOpened() {
        record = new AdsDataSupport();
        record.setmAdtype(TYPE_REWARDED);
        record.setmAdLoadTime(loadTime);
        record.setmAdLoadFlag(loadTime > 0 ? 1 : 0);
        record.setmAdShowTime(System.currentTimeMillis());
        record.setmAdActNameStr(params.get("OP_ACT"));
        record.setmAdOPNamelStr(params.get("OP_NAME"));
        record.save();
        log("ad_opened", null);
    }

    public void onVideoStarted() {
        log("ad_video_started", null);
    }

    public void onVideoCompleted() {
        log("ad_video_completed", null);
    }

    public void onRewarded() {
        log("ad_rewarded", null);
    }

    public void onAdClosed() {
        if (record != null) {
            record.setmAdCloseTime(System.currentTimeMillis());
            record.save();
        }
        log("ad_closed", null);
    }

    /** A click on the ad took the user out of the app. */
    public void onAdLeftApplication() {
        if (record != null) {
            countClick(record);
            record.save();
        }
        log("ad_clicked", null);
    }

    public void onAdFailedToLoad(int errorCode) {
        log("ad_failed_to_load", String.valueOf(errorCode));
    }

    private void log(String event, String errorCode) {
        logEvent(event, params, errorCode);
    }

    /** Adds a click to the row: count, click time, first click time, interval since the last one. */
    public static void countClick(AdsDataSupport row) {
        long now = System.currentTimeMillis();
        long last = row.getmAdClickedNum() == 0 ? row.getmAdShowTime() : row.getmAdClickedTime();
        String interval = String.valueOf(now - last);
        row.setmAdClickedIntervalStr(row.getmAdClickedIntervalStr() == null
                ? interval : row.getmAdClickedIntervalStr() + "," + interval);
        if (row.getmAdClickedNum() == 0) {
            row.setmAdFirstClickedTime(now);
        }
        row.setmAdClickedNum(row.getmAdClickedNum() + 1);
        row.setmAdClickedTime(now);
    }

    /** Logs event with params (and the error code, when given) to analytics. */
    public static void logEvent(String event, Map<String, String> params, String errorCode) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        if (errorCode != null) {
            bundle.putString("ERROR_CODE", errorCode);
        }
        FirebaseAnalytics.getInstance(LitePalApplication.getContext()).logEvent(event, bundle);
    }
}

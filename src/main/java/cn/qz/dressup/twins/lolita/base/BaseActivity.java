/*
 * Base activity that gives subclasses shared ad, sound and lifecycle plumbing. loadInterstitial
 * requests an interstitial. showInterstitialThen first stores an intent, a request code and a
 * close listener as the pending action, and runPendingAction later performs and clears it. Both
 * interstitial paths check the last-show time, the install time and a count of recent show rows in
 * the LitePal AdsDataSupport table. onResume reads that same table to decide on a PromoDialog,
 * whose confirm button marks the matching rows invalid.
 */
package cn.qz.dressup.twins.lolita.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import lib.core.app.base.common.helper.AdEventListener;
import cn.qz.dressup.twins.lolita.permission.PermissionUtils;
import lib.core.app.base.common.listener.AdClosedListener;
import lib.core.app.base.common.view.dialog.PromoDialog;
import lib.core.app.base.common.util.AppUtil;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;
import cn.qz.dressup.twins.lolita.util.TimeFormat;
import lib.core.app.base.common.util.ad.AdConfig;
import lib.core.app.base.common.util.ad.DataStore;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.bean.AdsDataSupport;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import org.litepal.LitePal;

public class BaseActivity extends AppCompatActivity {

    public boolean hasPendingAd;

    public InterstitialAd interstitialAd;
    public RewardedVideoAd rewardedVideoAd;
    /**
     * Created in onCreate; playSound does nothing while this is null.
     */
    public SoundPool soundPool;

    public String faceDir;

    public static final int NONE = 0;
    public int primaryColor = NONE;
    public PromoDialog promoDialog;

    public static void launchActivity(Context pContext, Class<?> pCls) {
        Intent intent = new Intent(pContext, pCls);
        pContext.startActivity(intent);
    }

    /**
     * Sets this activity as the click listener only when needListener is true, so the subclass
     * must implement View.OnClickListener or the cast throws ClassCastException; a null
     * needListener throws on unboxing. The return type is an unchecked cast inferred from the
     * caller.
     */
    public <T extends View> T findViewWithClick(int id, Boolean needListener) {
        View view = findViewById(id);
        if (needListener) {
            view.setOnClickListener((View.OnClickListener) this);
        }
        return (T) view;
    }

    public Intent pendingIntent  ;
    /**
     * -8888 is a sentinel for "no request code": runPendingAction then uses startActivity instead
     * of startActivityForResult.
     */
    public int pendingRequestCode = -8888;
    public AdClosedListener pendingAdListener;

    /**
     * Calls the close listener first, then the pending launch, and clears each so a second call
     * does nothing. When AdConfig reports the activity invalid, nothing runs and the pending
     * values are kept.
     */
    public final void runPendingAction(Activity activity) {
        if (!AdConfig.isActivityInvalid(activity)) {
            if (null != pendingAdListener) {
                pendingAdListener.onAdClosed();
                pendingAdListener = null;
            }
            if (null != pendingIntent) {
                if (pendingRequestCode != -8888) {
                    activity.startActivityForResult(pendingIntent, pendingRequestCode);
                } else {
                    activity.startActivity(pendingIntent);
                }
                pendingIntent = null;
                pendingRequestCode = -8888;
            }
        }
    }

    /**
     * Builds a fresh InterstitialAd and starts loading it only when every check passes; otherwise
     * interstitialAd keeps its previous value. Because of the "" + concatenation, null arguments
     * reach the params map as the text "null".
     */
    public void loadInterstitial(Activity activity, String op_name, String op_detail) {

        HashMap<String, String> params = new HashMap<>();
        params.put("OP_ACT", "" + activity.getLocalClassName());
        params.put("OP_NAME", "" + op_name);
        params.put("OP_DETAIL", "" + op_detail);
        params.put("ADS_TYPE", "Interstitial");
        AdEventListener adEventListener = new AdEventListener(BaseActivity.this, params, activity);

        // An AdsStatus preference still at its -1 default turns ads off, as do the AdConfig switch
        // and the ad-free state.
        boolean isAdOn = PrefsUtil.getInt(this, "AdsStatus", -1) != -1 && AdConfig.interstitialEnabled && !AppUtil.isAdFree();
        // more than 2 minutes since the last interstitial
        isAdOn = isAdOn && !(System.currentTimeMillis() - AppUtil.getLastInterstitialTime() <= 120000.0);
        // more than 24 hours since install
        isAdOn = isAdOn && !(System.currentTimeMillis() - AppUtil.getInstallTime() <= 8.64E07);
        // fewer than 5 interstitials shown within the last hour
        isAdOn = isAdOn && LitePal.where("mAdtype = ? AND mAdShowTime > ?", "2", String.valueOf(System.currentTimeMillis() - 3600000L)).count(AdsDataSupport.class) < 5;
        if (isAdOn) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getString(R.string.facebac_interstitial));
            interstitialAd.setAdListener(adEventListener);

            Bundle extras = new Bundle();
            // "max_ad_content_rating" set to "T" caps ad content at the teen rating, and "npa" set
            // to "1" asks AdMob for non-personalized ads.
            extras.putString("max_ad_content_rating", "T");
            if (AdConfig.nonPersonalizedAds) {
                extras.putString("npa", "1");
            }
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("2CBC1ACA1726E8891412E1493653B6FC")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)   .setRequestAgent("android_studio:ad_template")
                    .build();
            if (!interstitialAd.isLoading()) { interstitialAd.loadAd(request); }    }
    }


    /**
     * resId goes to SoundPool.play as a sound ID, so it must be a value returned by
     * soundPool.load; the sound plays at full left and right volume, priority 0, with no loop and
     * at normal rate.
     */
    public void playSound(Boolean isplay, int resId) {
        if (null != soundPool && isplay) {
            soundPool.play(resId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * onCreate leaves rewardedVideoAd null, so nothing loads unless a subclass assigns it and
     * AdConfig.canLoadRewarded allows it.
     */
    public void loadRewardedVideo() {
        if ( AdConfig.canLoadRewarded(this) ) {
            if ( rewardedVideoAd != null ) {
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", "T");
                if (AdConfig.nonPersonalizedAds) {
                    extras.putString("npa", "1");
                }
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("2CBC1ACA1726E8891412E1493653B6FC")
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                rewardedVideoAd.loadAd(getString(R.string.facebac_reward_video), adRequest);
            }
        }
    }


    /**
     * Only the time and count checks apply here, not the preference or AdConfig switches used when
     * loading. Pass -8888 as requestCode for a plain startActivity.
     */
    public void showInterstitialThen(Activity activity, Intent intent,
                                     int requestCode, double residentRatio,
                                     double showCancelAdRatio, AdClosedListener iInterstitialListener,
                                     String op_name, String op_detail) {

        // Stored before any check, so the action stays pending even through the early return for
        // an invalid activity.
        pendingIntent = intent;

        pendingRequestCode = requestCode;
        pendingAdListener = iInterstitialListener;

        boolean canShowNewAd = true;
        // Example: a last interstitial 90 s ago gives 90000 <= 120000, so no ad is shown and the
        // pending action runs at once; the next checks use 8.64E07 ms (24 hours) and a limit of 5
        // type-2 rows shown in the past hour.
        canShowNewAd = System.currentTimeMillis() - AppUtil.getLastInterstitialTime() <= 120000.0 ? false : canShowNewAd;
        canShowNewAd = System.currentTimeMillis() - AppUtil.getInstallTime() <= 8.64E07 ? false : canShowNewAd;
        canShowNewAd = LitePal.where("mAdtype = ? AND mAdShowTime > ?", "2", String.valueOf(System.currentTimeMillis() - 3600000L)).count(AdsDataSupport.class) >= 5 ? false : canShowNewAd;

        if (AdConfig.isActivityInvalid(activity)) {
            return;
        } else if (!canShowNewAd) {
            runPendingAction(activity);
            return;
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            if (AdConfig.isActivityInvalid(activity)) {
                return;
            }
            // The listener attached at load time holds load-time params; when it is a DataStore,
            // they are replaced with this call's activity and operation details.
            AdListener adListener = interstitialAd.getAdListener();
            if(adListener!=null && adListener instanceof DataStore){
                HashMap<String, String> params = new HashMap<>();
                params.put("OP_ACT", "" + activity.getLocalClassName());
                params.put("OP_NAME", "" + op_name);
                params.put("OP_DETAIL", "" + op_detail);
                params.put("ADS_TYPE", "Interstitial");
                ((DataStore)adListener).setParams(params);
            }
            interstitialAd.show();
        } else {
            runPendingAction(activity);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics.getInstance(this);

        hasPendingAd = false;
        rewardedVideoAd = null;

        faceDir = TimeFormat.getStoragePath(this.getApplicationContext()) + "/myFace";

        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);

        mHomeWatcher = new HomeWatcherReceiver();
        IntentFilter homeIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeWatcher, homeIntentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHomeWatcher != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // the failure is only logged here.
                unregisterReceiver(mHomeWatcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes a HOME key event when one arrives here; all other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) { return true; }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public HomeWatcherReceiver mHomeWatcher = null;

    public class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                TextUtils.equals(reason, "homekey");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.handlePermissionsResult(requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The values live in static AdConfig fields, so they are collected on the first resume and
        // again only while width, height or SDK version is still zero.
        if ( AdConfig.screenWidth == NONE || AdConfig.screenHeight == NONE || AdConfig.sdkVersion == NONE) {
            AdConfig.deviceInfo = AppUtil.getDeviceInfo();
            AppUtil.getDeviceModel();
            AppUtil.getDeviceBrand();
            AppUtil.getSystemVersion();
            AdConfig.screenWidth = AppUtil.getScreenWidth();
            AdConfig.screenHeight = AppUtil.getScreenHeight();
            AdConfig.sdkVersion = Build.VERSION.SDK_INT;
            AdConfig.osName = "Android";
            AdConfig.appVersion = AppUtil.getAppVersion();
        }

        // ads first clicked within the last 24 hours, clicked more than once and not yet invalidated
        boolean isValidClick = LitePal.where("mAdFirstClickedTime > ? AND mAdClickedNum > ? AND mAdInvalidFlag = ?",
                String.valueOf(System.currentTimeMillis() - 86400000L),
                "1",
                String.valueOf(0)).count(AdsDataSupport.class) > 0;
        // The dialog is shown on resume for as long as a matching row exists, unless the last one
        // is still showing.
        if (isValidClick && (promoDialog == null || !promoDialog.isShowing())) {
            // Each time creates a new dialog and replaces the reference; its confirm button sets
            // the invalid flag, after which the query above no longer matches those rows.
            promoDialog = new PromoDialog(this);
            promoDialog.setOnClickListener(new AdInvalidateClickListener());
            promoDialog.setCanceledOnTouchOutside(false);
            promoDialog.show();
        }

        primaryColor = getResources().getColor(R.color.colorTwinsTyphon);
    }


    public class AdInvalidateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_confirm: {
                    ContentValues values = new ContentValues();
                    values.put("mAdInvalidFlag",1);
                    // Unlike the onResume query, this matches any first-click time above 0, so
                    // every unflagged row clicked more than once is marked invalid, not just rows
                    // from the past 24 hours.
                    LitePal.updateAll(AdsDataSupport.class, values, "mAdFirstClickedTime > ? AND mAdClickedNum > ? AND mAdInvalidFlag = ?",
                            "0",
                            "1",
                            "0");
                 }
                break;
                default: {
                    break;
                }
            }
        }
    }

}

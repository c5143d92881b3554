// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: loads at once and on show() plays the video through.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * loadAd reports onRewardedVideoAdLoaded on the main looper; show() reports opened, started,
 * completed, rewarded and closed, in that order, on the main looper. An ad is shown once.
 */
public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}

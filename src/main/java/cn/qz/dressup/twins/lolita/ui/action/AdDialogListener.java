package cn.qz.dressup.twins.lolita.ui.action;

import android.view.View;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;
import cn.qz.dressup.twins.lolita.util.ads.AdUtil;

/**
 * Buttons of the offer to double the sign-in coins (MengActivity1.showLockDialog): confirm plays
 * a reward video worth twice the coins (adSource 1; closed early it pays half, the plain coins);
 * declining, or no video being ready any more, grants the plain coins.
 */
public class AdDialogListener implements View.OnClickListener {
    private final MengActivity1 activity;
    private final int coins;

    public AdDialogListener(MengActivity1 activity, int coins) {
        this.activity = activity;
        this.coins = coins;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        if (v.getId() == R.id.tv_confirm && videoReady(activity)) {
            activity.adSource = 1;
            activity.pendingReward = true;
            MengActivity1.showRewardedAd(activity, coins * 2);
        } else if (coins > 0) {
            activity.startCoinTimer(coins);
        }
    }

    /** True when showRewardedAd would show the video now. */
    static boolean videoReady(MengActivity1 activity) {
        return AdUtil.canShowAd(activity) && activity.hasPendingAd
                && activity.rewardedVideoAd != null && activity.rewardedVideoAd.isLoaded();
    }
}

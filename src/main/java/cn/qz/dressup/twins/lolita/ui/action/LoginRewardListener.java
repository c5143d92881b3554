package cn.qz.dressup.twins.lolita.ui.action;

import android.view.View;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;
import cn.qz.dressup.twins.lolita.ui.dialog.SignInDialog;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;
import cn.qz.dressup.twins.lolita.util.TimeFormat;

/**
 * Confirm of the daily sign-in dialog: records today as signed in and one more sign-in day
 * ("loginDay"), then grants the day's coins, or, when a reward video is ready, first offers to
 * double them with a video (AdDialogListener).
 */
public class LoginRewardListener implements View.OnClickListener {
    private final MengActivity1 activity;
    private final int times;

    public LoginRewardListener(MengActivity1 activity, int times) {
        this.activity = activity;
        this.times = times;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        if (v.getId() != R.id.tv_confirm) {
            return;
        }
        int coins = SignInDialog.getReward(times);
        PrefsUtil.putBoolean(activity.getApplicationContext(), TimeFormat.getDayKey(0), true);
        PrefsUtil.putInt(activity.getApplicationContext(), "loginDay", times + 1);
        if (AdDialogListener.videoReady(activity)) {
            MengActivity1.showLockDialog(activity, coins);
        } else {
            activity.startCoinTimer(coins);
        }
    }
}

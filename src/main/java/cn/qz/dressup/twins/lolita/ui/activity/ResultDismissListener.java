/*
 * Last stage of the prize chain, run when the result dialog closes: it plays the click sound and
 * credits the drawn tier as coins through startCoinSpin.
 */
package cn.qz.dressup.twins.lolita.ui.activity;

import android.content.DialogInterface;

import cn.qz.dressup.twins.lolita.util.PrefsUtil;

public class ResultDismissListener implements DialogInterface.OnDismissListener {
    public final ShowResultDialogTask showTask;

    public ResultDismissListener(ShowResultDialogTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LotteryActivity activity = this.showTask.playTask.task.lottery;
        activity.playSound(activity.clickIsSong, activity.clickSoundId);

        LotteryActivity activity2 = this.showTask.playTask.task.lottery;
        ShowPopupTask task = this.showTask.playTask.task;
        activity2.startCoinSpin(task.prize);

        int progress = PrefsUtil.getInt(this.showTask.playTask.task.lottery, "process", 0);
        // Every tenth draw brings the stored progress to 100. Progress then resets and a bonus
        // draw starts at once, free and adding no progress, so that draw's own dismissal finds 0
        // and ends the chain.
        if (progress >= 100) {
            this.showTask.playTask.task.lottery.progressView.setProgress(0);
            PrefsUtil.putInt(this.showTask.playTask.task.lottery, "process", 0);
            LotteryActivity activity3 = this.showTask.playTask.task.lottery;
            int nextPrize = activity3.randomizer.draw();
            activity3.playPrizeAnimation(nextPrize);
        }
    }
}

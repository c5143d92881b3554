/*
 * Third stage of the prize chain. It closes the popup, which restores the window alpha, and clears
 * busy so the buttons respond again. It then shows a ResultDialog whose image matches the tier.
 */
package cn.qz.dressup.twins.lolita.ui.activity;

import lib.app.core.base.common.ui.dialog.ResultDialog;

import cn.qz.dressup.twins.lolita.R;

public class ShowResultDialogTask implements Runnable {
    public final PlayResultAnimTask playTask;

    public ShowResultDialogTask(PlayResultAnimTask playTask) {
        this.playTask = playTask;
    }

    @Override
    public void run() {
        this.playTask.task.lottery.popup.dismiss();
        this.playTask.task.lottery.busy = Boolean.valueOf(false);
        ResultDialog dialog = new ResultDialog(this.playTask.task.lottery);
        // Only tiers 1 to 5, 10 and 50 have an image; any other value leaves imageRes at the
        // dialog's default, yet ResultDismissListener still credits that many coins.
        switch (this.playTask.task.prize) {
            case 1:
                dialog.imageRes = R.mipmap.slottxt1;
                break;
            case 2:
                dialog.imageRes = R.mipmap.slottxt2;
                break;
            case 3:
                dialog.imageRes = R.mipmap.slottxt3;
                break;
            case 4:
                dialog.imageRes = R.mipmap.slottxt4;
                break;
            case 5:
                dialog.imageRes = R.mipmap.slottxt5;
                break;
            case 10:
                dialog.imageRes = R.mipmap.slottxt10;
                break;
            case 50:
                dialog.imageRes = R.mipmap.slottxt50;
                break;
            default:
                break;
        }

        // On dismissal the listener credits the coins and may start a bonus draw.
        dialog.setOnDismissListener(new ResultDismissListener(this));
        dialog.show();
    }
}

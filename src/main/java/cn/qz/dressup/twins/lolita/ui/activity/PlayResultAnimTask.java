/*
 * Second delayed stage of the prize chain. It stops the popup's scale-and-rotate animation, plays
 * the ball animation in the popup image and, after 1200 ms, runs ShowResultDialogTask. It reuses
 * the activity's leftAnimation field, so onDestroy stops this animation instead of the slot one.
 */
package cn.qz.dressup.twins.lolita.ui.activity;

import android.graphics.drawable.AnimationDrawable;

import cn.qz.dressup.twins.lolita.R;

public class PlayResultAnimTask implements Runnable {
    public final ShowPopupTask task;

    public PlayResultAnimTask(ShowPopupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.lottery.popupAnimation.cancel();
        this.task.lottery.popup.popupImage.setBackgroundResource(R.drawable.slotball1);
        this.task.lottery.leftAnimation = (AnimationDrawable) this.task.lottery.popup.popupImage.getBackground();
        this.task.lottery.leftAnimation.start();
        this.task.lottery.popup.popupImage.postDelayed(new ShowResultDialogTask(this), 1200L);
    }
}

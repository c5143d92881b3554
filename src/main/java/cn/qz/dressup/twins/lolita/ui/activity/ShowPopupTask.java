/*
 * First delayed stage of the prize chain, posted by playPrizeAnimation with the drawn tier. It
 * stops the slot animations, dims the activity window to 0.7 alpha and shows a new PrizePopup
 * below the back button with a scale-and-rotate animation. Three seconds later it passes itself to
 * PlayResultAnimTask, and later stages reach the activity and the tier through this object.
 */
package cn.qz.dressup.twins.lolita.ui.activity;

import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import cn.qz.dressup.twins.lolita.R;

public class ShowPopupTask implements Runnable {
    public final LotteryActivity lottery;
    public final int prize;

    public ShowPopupTask(LotteryActivity lottery, int prize) {
        this.lottery = lottery;
        this.prize = prize;
    }

    @Override
    public void run() {
        this.lottery.leftAnimation.stop();
        this.lottery.rightAnimation.stop();
        this.lottery.leftImage.setBackgroundResource(R.mipmap.slotball0);
        this.lottery.rightImage.setBackgroundResource(R.mipmap.slot0);

        // A fresh popup is built for every draw, and its dismiss listener undoes the dimming
        // applied next.
        lottery.popup = lottery.new PrizePopup(lottery);
        WindowManager.LayoutParams lp = lottery.getWindow().getAttributes();
        lp.alpha = 0.7f;
        lottery.getWindow().setAttributes(lp);
        lottery.popup.setAnimationStyle(R.style.WindowFade);
        lottery.popup.setOnDismissListener(new RestoreAlphaListener(this));
        lottery.popup.showAsDropDown(lottery.backButton);
        lottery.popupAnimation = AnimationUtils.loadAnimation(lottery, R.anim.scaleandrotate);
        lottery.popup.popupImage.startAnimation(lottery.popupAnimation);
        lottery.popup.popupImage.postDelayed(new PlayResultAnimTask(this), 3000L);
    }
}

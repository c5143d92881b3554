/*
 * Every button of the reset dialog plays the click sound; only the confirm view, 330 ms later,
 * resets the outfit and plays the reward sound.
 */
package dressup.app.core.lib.shared.ui.handler;

import android.view.View;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;

/**
 * Buttons of the reset dialog (button R.id.btn_reset): its confirm puts the default outfit back.
 */
public class ChoiceListener implements View.OnClickListener {
    private final MengActivity2 activity;

    public ChoiceListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.isClickSoundOn, activity.clickSoundId);
        if (v.getId() == R.id.tv_confirm) {
            // The reset is posted on the canvas view, so it runs on the UI thread after the press
            // has finished.
            activity.canvasView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.resetBtn(null);
                    activity.playSound(activity.isClickSoundOn, activity.rewardSoundId);
                }
            }, 330);
        }
    }
}

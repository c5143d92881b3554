package dressup.app.core.lib.shared.ui.handler;

import android.view.View;

import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;

/**
 * Listener of the arc menu's main button (opening or closing the menu): plays the click sound.
 * The child buttons go to MengActivity2.onClick.
 */
public class ArcMenuClickListener implements View.OnClickListener {
    private final MengActivity2 activity;

    public ArcMenuClickListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.isClickSoundOn, activity.clickSoundId);
    }
}

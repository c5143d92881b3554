package dressup.app.core.lib.shared.ui.handler;

import android.view.View;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;
import cn.qz.dressup.twins.lolita.util.TimeFormat;

/**
 * Buttons of MengActivity2's save dialog: its confirm saves the outfit as a new work. The key is
 * the path its picture is written to, outside the person folder, so the gallery lists it.
 */
public class SaveClickListener implements View.OnClickListener {
    private final MengActivity2 activity;

    public SaveClickListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.isClickSoundOn, activity.clickSoundId);
        if (v.getId() == R.id.tv_confirm) {
            // TimeFormat.saveBitmap creates the folder.
            activity.saveWork(TimeFormat.getStoragePath(activity.getApplicationContext())
                    + "/works/" + System.currentTimeMillis() + ".png");
        }
    }
}

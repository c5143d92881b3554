package cn.qz.dressup.twins.lolita.ui.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;

/**
 * Buttons of MengActivity1's save dialog: its confirm saves the face as a person (outfit and
 * picture under the person folder faceDir) and returns to the caller with RESULT_OK and the
 * person's key, so MengActivity2 re-reads its person tab (request 13).
 */
public class SaveDialogListener implements View.OnClickListener {
    private final MengActivity1 activity;

    public SaveDialogListener(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        if (v.getId() == R.id.tv_confirm) {
            String key = activity.faceDir + "/" + System.currentTimeMillis() + ".png";
            activity.saveProject(key);
            Intent data = new Intent();
            data.putExtra("Key", key);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}

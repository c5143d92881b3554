package cn.qz.dressup.twins.lolita.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;

/**
 * Music, click sound, move parts (person editor only), exit and close. The icons show the stored
 * states; on a toggle the caller flips the state, saves it and sets the icon itself.
 */
public class SettingsDialog extends BaseDialog {
    private final boolean withMoveParts;

    public SettingsDialog(Context context) {
        super(context, R.layout.dialog_settings, false);
        withMoveParts = context instanceof MengActivity1;
    }

    @Override
    protected void bind() {
        // Same file, keys and defaults the screens read in onCreate and write through PrefsUtil;
        // the same icons (R.drawable.music_on/8, R.drawable.sound_on/30, R.drawable.move_on/6) the callers set on a toggle.
        SharedPreferences prefs = getContext().getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE);
        ((ImageView) findViewById(R.id.btn_music)).setImageResource(prefs.getBoolean("bgIsSong", true) ? R.drawable.music_on : R.drawable.music_off);
        ((ImageView) findViewById(R.id.btn_sound)).setImageResource(prefs.getBoolean("clickIsSong", true) ? R.drawable.sound_on : R.drawable.sound_off);
        ((ImageView) findViewById(R.id.btn_move_parts)).setImageResource(prefs.getBoolean("movePart", true) ? R.drawable.move_on : R.drawable.move_off);
        findViewById(R.id.dlg_move_row).setVisibility(withMoveParts ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int[] buttonIds() {
        return new int[]{R.id.btn_music, R.id.btn_sound, R.id.btn_move_parts, R.id.btn_exit, R.id.tv_cancel};
    }

    /** Toggles keep the dialog open; exit and close dismiss it. */
    @Override
    protected boolean closesOn(int id) {
        return id == R.id.btn_exit || id == R.id.tv_cancel;
    }
}

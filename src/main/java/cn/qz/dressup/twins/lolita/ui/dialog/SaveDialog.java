package cn.qz.dressup.twins.lolita.ui.dialog;

import android.content.Context;

import cn.qz.dressup.twins.lolita.R;

/** Asks whether to save the current work; confirm is {@code tv_confirm}. */
public class SaveDialog extends BaseDialog {

    public SaveDialog(Context context) {
        super(context, R.layout.dialog_save, true);
    }
}

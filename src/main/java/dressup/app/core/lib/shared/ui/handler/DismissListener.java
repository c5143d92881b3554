package dressup.app.core.lib.shared.ui.handler;

import android.content.DialogInterface;

import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;

/**
 * The colour picker closed: the picker cell of the colour grid is no longer marked.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
    private final MengActivity2 activity;

    public DismissListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.puzzleAdapter.setSelect(-1);
        activity.puzzleAdapter.notifyDataSetChanged();
    }
}

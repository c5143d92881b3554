package cn.qz.dressup.twins.lolita.ui.action;

import android.content.DialogInterface;

import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;

/**
 * The colour picker closed: the picker cell of the colour grid is no longer marked.
 */
public class ColorPickDismissListener implements DialogInterface.OnDismissListener {
    private final MengActivity1 activity;

    public ColorPickDismissListener(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.gridAdapter.setSelect(-1);
        activity.gridAdapter.notifyDataSetChanged();
    }
}

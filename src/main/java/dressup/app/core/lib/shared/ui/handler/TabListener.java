package dressup.app.core.lib.shared.ui.handler;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The colour picker of the colour grid's first cell: OK colours the current part (currentTips)
 * of the touched outfit layer with the picked colour, as [r, g, b].
 */
public class TabListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    private final MengActivity2 activity;

    public TabListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        activity.primaryColor = color;
        List<Integer> colorTo = new ArrayList<>();
        colorTo.add(Color.red(color));
        colorTo.add(Color.green(color));
        colorTo.add(Color.blue(color));
        List<Integer> sences = new ArrayList<>();
        sences.add(activity.currentTips);
        activity.setSenceColors(colorTo, null, null, sences, 0, activity.pageIndex);
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }
}

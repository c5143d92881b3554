package cn.qz.dressup.twins.lolita.ui.action;

import android.graphics.Color;

import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;

import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The colour picker of the colour grid's first cell: OK colours the chosen part (selectedTab) of
 * the current page with the picked colour, as [r, g, b], and keeps it as the picker's next start
 * colour.
 */
public class ColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    private final MengActivity1 activity;

    public ColorPickListener(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        activity.primaryColor = color;
        List<Integer> colorTo = new ArrayList<>();
        colorTo.add(Color.red(color));
        colorTo.add(Color.green(color));
        colorTo.add(Color.blue(color));
        ArrayList<Integer> sences = new ArrayList<>();
        sences.add(activity.selectedTab);
        activity.applyColors(colorTo, null, null, sences, 0, activity.currentPage);
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }
}

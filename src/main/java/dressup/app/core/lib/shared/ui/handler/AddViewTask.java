package dressup.app.core.lib.shared.ui.handler;

import android.view.View;

import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;

/**
 * Posted to the UI thread for each tab built by MengActivity2's loader thread: adds the tab view
 * to the tab strip.
 */
public class AddViewTask implements Runnable {
    private final MengActivity2 activity;
    private final View view;

    public AddViewTask(MengActivity2 activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        activity.tabLayout.addView(view);
    }
}

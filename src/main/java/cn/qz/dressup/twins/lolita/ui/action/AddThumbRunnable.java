package cn.qz.dressup.twins.lolita.ui.action;

import android.view.View;

import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;

/**
 * Posted to the UI thread for each tab thumbnail built by MengActivity1's loader thread: adds the
 * thumbnail to the tab strip.
 */
public class AddThumbRunnable implements Runnable {
    private final MengActivity1 activity;
    private final View view;

    public AddThumbRunnable(MengActivity1 activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        activity.thumbContainer.addView(view);
    }
}

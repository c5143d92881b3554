package cn.qz.dressup.twins.lolita.ui.action;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;

/**
 * Posted after every AddThumbRunnable: gives the pager its adapter, so the item grids appear once
 * the tab strip is complete.
 */
public class PagerSetupRunnable implements Runnable {
    private final MengActivity1 activity;

    public PagerSetupRunnable(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.viewPager.setAdapter(activity.pageAdapter);
        // onPageSelected is not called for the first page, so its colour button is set here the
        // same way.
        activity.colorButton.setImageResource(
                activity.pageAdapter.getLayerData(0).getColorConfig().size() > 0 ? R.mipmap.ic_color : R.mipmap.ic_color_none);
    }
}

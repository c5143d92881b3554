package dressup.app.core.lib.shared.ui.handler;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;

/**
 * Posted after every AddViewTask: gives the pager its adapter, so the item grids appear once the
 * tab strip is complete.
 */
public class ShowPagesTask implements Runnable {
    private final MengActivity2 activity;

    public ShowPagesTask(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pager.setAdapter(activity.pageAdapter);
        // onPageSelected is not called for the first page, so its colour button state is set here
        // the same way.
        activity.gridToggleButton.setImageResource(
                activity.pageAdapter.getLayerData(0).getColorConfig().size() > 0 ? R.mipmap.ic_color : R.mipmap.ic_color_none);
    }
}

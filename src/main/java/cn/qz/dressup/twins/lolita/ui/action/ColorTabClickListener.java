package cn.qz.dressup.twins.lolita.ui.action;

import android.view.View;

import a.a.b.b.g.j;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.model.LayerConfig;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;

import java.util.List;

/**
 * A colour tab (one part of the current page) was tapped: it becomes the part that colours apply
 * to (selectedTab) and shows its "_p.png" image, while the previous tab goes back to its own. The
 * view's plain tag holds the part's tips, tag R.id.tag_color_index its index in lists.
 */
public class ColorTabClickListener implements View.OnClickListener {
    private final MengActivity1 activity;
    private final List<LayerConfig.ColorConfig> lists;

    public ColorTabClickListener(MengActivity1 activity, List<LayerConfig.ColorConfig> lists) {
        this.activity = activity;
        this.lists = lists;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        int index = (Integer) v.getTag(R.id.tag_color_index);
        int old = activity.selectedColorIndex;
        activity.colorViews[old].setImageBitmap(j.i0(activity, lists.get(old).getIcon()));
        activity.selectedColorIndex = index;
        activity.selectedTab = (Integer) v.getTag();
        activity.colorViews[index].setImageBitmap(j.i0(activity, lists.get(index).getIcon().replace(".png", "_p.png")));
        // A selection in the colour grid belonged to the previous part.
        activity.gridAdapter.setSelect(-1);
        activity.gridAdapter.notifyDataSetChanged();
    }
}

package dressup.app.core.lib.shared.ui.handler;

import android.view.View;

import a.a.b.b.g.j;

import java.util.List;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.model.LayerConfig;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;

/**
 * A colour tab (one part of the current layer) was tapped: it becomes the part that colours apply
 * to (currentTips), and shows its "_p.png" image while the previous tab goes back to its own.
 * The view's plain tag holds the part's tips, tag R.id.tag_color_index its index in configs.
 */
public class ColorClickListener implements View.OnClickListener {
    private final MengActivity2 activity;
    private final List<LayerConfig.ColorConfig> configs;

    public ColorClickListener(MengActivity2 activity, List<LayerConfig.ColorConfig> configs) {
        this.activity = activity;
        this.configs = configs;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.isClickSoundOn, activity.clickSoundId);
        int index = (Integer) v.getTag(R.id.tag_color_index);
        int old = activity.puzzleIndex;
        activity.colorViews[old].setImageBitmap(j.i0(activity, configs.get(old).getIcon()));
        activity.puzzleIndex = index;
        activity.currentTips = (Integer) v.getTag();
        activity.colorViews[index].setImageBitmap(j.i0(activity, configs.get(index).getIcon().replace(".png", "_p.png")));
        // A selection in the colour grid belonged to the previous part.
        activity.puzzleAdapter.setSelect(-1);
        activity.puzzleAdapter.notifyDataSetChanged();
    }
}

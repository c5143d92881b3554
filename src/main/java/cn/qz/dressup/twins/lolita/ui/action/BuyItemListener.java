package cn.qz.dressup.twins.lolita.ui.action;

import android.view.View;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.bean.UnLock1DataSupport;
import cn.qz.dressup.twins.lolita.event.CoinEvent;
import cn.qz.dressup.twins.lolita.gson.DataNode;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Confirm of the unlock dialog in MengActivity1: pays the price, stores the unlock (by the item's
 * layer image, the name ViewPageAdapter.setListUnLock matches), shows the cell unlocked and wears
 * the item.
 */
public class BuyItemListener implements View.OnClickListener {
    private final MengActivity1 activity;
    private final int price;
    private final DataNode node;
    private final int position;

    public BuyItemListener(MengActivity1 activity, int price, DataNode node, int position) {
        this.activity = activity;
        this.price = price;
        this.node = node;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        if (v.getId() != R.id.tv_confirm) {
            return;
        }
        int coins = PrefsUtil.addInt(activity, "coin", -price);
        activity.dataHelper.showCoins("" + coins, activity.coinText);
        // Other open screens redraw their coin count; this screen ignores its own class's events.
        EventBus.getDefault().post(new CoinEvent(activity.getClass().toString(), coins));

        UnLock1DataSupport unLock = new UnLock1DataSupport();
        unLock.setName(node.getIcon());
        unLock.setUnLockTime(System.currentTimeMillis());
        unLock.save();
        node.setLock(false);

        activity.playSound(activity.clickSoundOn, activity.soundReward);
        activity.applyItem(false, node, position, activity.currentPage);
        activity.updateFragment(activity.currentPage);
        activity.updateUndoRedoIcons();
    }
}

package dressup.app.core.lib.shared.ui.handler;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.bean.UnLock2DataSupport;
import cn.qz.dressup.twins.lolita.event.CoinEvent;
import cn.qz.dressup.twins.lolita.gson.DataNode;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;

/**
 * Confirm of the unlock dialog in MengActivity2: pays the price, stores the unlock (by the item's
 * layer image, the name ViewPageAdapter.setListUnLock matches), shows the cell unlocked and wears
 * the item.
 */
public class UnlockListener implements View.OnClickListener {
    private final MengActivity2 activity;
    private final int price;
    private final DataNode node;
    private final int position;

    public UnlockListener(MengActivity2 activity, int price, DataNode node, int position) {
        this.activity = activity;
        this.price = price;
        this.node = node;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.isClickSoundOn, activity.clickSoundId);
        if (v.getId() != R.id.tv_confirm) {
            return;
        }
        int coins = PrefsUtil.addInt(activity, "coin", -price);
        activity.imageHelper.showCoins("" + coins, activity.coinText);
        // Other open screens redraw their coin count; this screen ignores its own class's events.
        EventBus.getDefault().post(new CoinEvent(activity.getClass().toString(), coins));

        UnLock2DataSupport unLock = new UnLock2DataSupport();
        unLock.setName(node.getIcon());
        unLock.setUnLockTime(System.currentTimeMillis());
        unLock.save();
        node.setLock(false);

        activity.playSound(activity.isClickSoundOn, activity.lockSoundId);
        activity.handleNodeClick(false, node, position, activity.pageIndex);
        activity.refreshCurrentFragment(activity.pageIndex);
    }
}

package cn.qz.dressup.twins.lolita.listener;

import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.tjbaobao.gitee.billing.OnGoogleBillingListener;

import org.greenrobot.eventbus.EventBus;

import cn.qz.dressup.twins.lolita.event.CoinEvent;

/**
 * Billing listener of one screen. A paid purchase posts CoinEvent(tag, coins of the product); the
 * screen with that tag ("Lott", "meng1", "meng2") adds them with its coin animation. An unpaid
 * purchase grants nothing.
 */
public class BillingListener implements OnGoogleBillingListener {
    /**
     * Coins of each shop product, by product position 0..5. At most 1000 each: the screens add
     * bought coins one per timer tick within about one second (1000 / coins ms a tick).
     */
    public static final int[] COINS = {100, 200, 300, 500, 800, 1000};

    public final String tag;
    public GoogleBillingUtil billingUtil;

    public BillingListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onPurchaseSuccess(String sku, int position) {
        if (position >= 0 && position < COINS.length) {
            EventBus.getDefault().post(new CoinEvent(tag, COINS[position]));
        }
    }

    @Override
    public void onPurchaseFail(String sku, int position) {
    }
}

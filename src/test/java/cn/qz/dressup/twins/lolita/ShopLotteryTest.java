/*
 * Tests open the coin shop dialog from three screens and check LotteryActivity's draw rules. Coins
 * and progress live in the "coin" and "process" preferences, and the free-draw clock lives in
 * "preClickTime2". draw sets a PrizeRandomizer that always returns 1 and then calls play. play
 * moves the main looper 3 s to the popup and another 4.2 s to the result dialog, then closes it;
 * busy must be true before and false at the result. start records every controller, so closeAll
 * can end the screens after each test.
 */
package cn.qz.dressup.twins.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.qz.dressup.twins.lolita.ui.activity.LotteryActivity;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;
import cn.qz.dressup.twins.lolita.ui.dialog.InfoDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.ShopDialog;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;
import lib.app.core.base.common.ui.dialog.ResultDialog;
import lib.app.core.base.common.util.PrizeRandomizer;

/** Jobs 13 (shop) and 14 (lottery); rules: draw costs and the free-draw cooldown, progress and the bonus draw. */
@RunWith(RobolectricTestRunner.class)
public class ShopLotteryTest {
    static final int COIN_BUTTON = R.id.btn_coin_shop, LOTTERY_BUTTON = R.id.btn_lottery;
    /**
     * Five numbered products and one unnumbered one; the free-video button twins_lotshopbtn6 is
     * left out on purpose, because it pays without a purchase.
     */
    static final int[] PRODUCTS = {R.id.twins_lotshopbtn1, R.id.twins_lotshopbtn2, R.id.twins_lotshopbtn3,
            R.id.twins_lotshopbtn4, R.id.twins_lotshopbtn5, R.id.twins_lotshopbtn};
    final Context app = RuntimeEnvironment.getApplication();
    final List<ActivityController<?>> open = new ArrayList<>();

    /** A fresh event bus per test, as a fresh app process has. */
    @Before
    public void freshBus() throws Exception {
        Host.freshBus();
    }

    @After
    public void closeAll() {
        Host.closeAll(open);
    }

    @Test
    public void shopPurchasesAreUnpaidFreeVideoGivesThreeAndAPaidOneIsAdded() throws Exception {
        MengActivity2 m2 = m2();
        m2.findViewById(R.id.btn_edit_face).performClick();
        MengActivity1 m1 = start(shadowOf(m2).getNextStartedActivity());
        LotteryActivity l = lottery(m2);
        Activity[] screens = {m2, m1, l};
        // M2 and M1 open the shop from the coin button, and the lottery opens it from its spin
        // button.
        int[] buttons = {COIN_BUTTON, COIN_BUTTON, R.id.twins_lotspinbtn};
        for (int i = 0; i < 3; i++) {
            screens[i].findViewById(buttons[i]).performClick();
            Dialog shop = ShadowDialog.getLatestDialog();
            assertTrue(shop instanceof ShopDialog);
            // With no approved purchase, every product leaves the coins at 0 and the dialog open.
            for (int id : PRODUCTS) {
                shop.findViewById(id).performClick();
            }
            Host.settle();
            assertEquals(0, coins());
            assertTrue(shop.isShowing());
        }
        m2.findViewById(COIN_BUTTON).performClick();
        // The free video adds 3 coins.
        ShadowDialog.getLatestDialog().findViewById(R.id.twins_lotshopbtn6).performClick();
        Host.waitFor(() -> coins() == 3);

        // Only the next purchase is approved; product 1 adds 100, so 3 becomes 103, and M2's label
        // must follow.
        GoogleBillingUtil.approveNextPurchaseForTest();
        l.findViewById(R.id.twins_lotspinbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.twins_lotshopbtn1).performClick();
        Host.waitFor(() -> coins() == 103 && "103".equals(m2.coinText.getText().toString()));
    }

    @Test
    public void lotteryOpensDrawsFreeThenForCoinsThenOffersTheShop() throws Exception {
        PrefsUtil.putInt(app, "coin", 3);
        PrefsUtil.putInt(app, "process", 20);
        MengActivity2 m2 = m2();
        LotteryActivity l = lottery(m2);
        assertEquals("3", l.coinText.getText().toString());
        assertEquals(20, l.progressView.getProgress());
        // No free-draw time is stored yet, so the first draw is free.
        assertTrue(l.freeReady);
        // The free draw wins the fixed 1 coin, so 3 becomes 4.
        draw(l);
        assertFalse(l.freeReady);
        assertTrue(l.freeTimer.getText().toString().endsWith(" free"));
        Host.waitFor(() -> coins() == 4);
        // The randomizer is still fixed; this paid draw costs 3, so 4 becomes 1, and then its
        // 1-coin prize makes 2.
        l.findViewById(R.id.twins_lotdraw).performClick();
        assertEquals(1, coins());
        assertEquals("1", m2.coinText.getText().toString());
        play(l);
        Host.waitFor(() -> coins() == 2);
        // Two draws at +10 each take the progress from 20 to 40.
        assertEquals(40, PrefsUtil.getInt(app, "process", 0));
        // With 2 coins, less than the cost of 3, the shop opens instead of a draw, and the
        // progress stays at 40.
        l.findViewById(R.id.twins_lotdraw).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShopDialog);
        assertEquals(40, l.progressView.getProgress());

        l.findViewById(R.id.twins_lotRequestbanner).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
        l.findViewById(R.id.twins_lotback).performClick();
        assertTrue(l.isFinishing());
    }

    /** Free draw once per 10 minutes; +10 progress a draw; at 100 it resets and a bonus draw follows; the video draw. */
    @Test
    public void freeDrawCooldownProgressBonusAndVideoDraw() throws Exception {
        // 9 minutes is inside the 10-minute cooldown and there are no coins, so drawing opens the
        // shop.
        PrefsUtil.putLong(app, "preClickTime2", System.currentTimeMillis() - 9 * 60000);
        LotteryActivity l = start(new Intent(app, LotteryActivity.class));
        assertFalse(l.freeReady);
        l.findViewById(R.id.twins_lotdraw).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShopDialog);

        // 11 minutes is past the cooldown; progress 90 plus 10 reaches 100, which resets to 0 and
        // starts a bonus draw at once.
        PrefsUtil.putLong(app, "preClickTime2", System.currentTimeMillis() - 11 * 60000);
        PrefsUtil.putInt(app, "process", 90);
        l = start(new Intent(app, LotteryActivity.class));
        assertTrue(l.freeReady);
        draw(l);
        assertEquals(0, PrefsUtil.getInt(app, "process", -1));
        assertEquals(0, l.progressView.getProgress());
        // busy is true again after the first result closed, which shows that the bonus draw began
        // by itself.
        assertTrue(l.busy);
        play(l);
        // Free prize 1 plus bonus prize 1 makes 2 coins.
        Host.waitFor(() -> coins() == 2);

        // The video draw adds 10 progress, from 0 to 10, and runs a draw that pays 1 more coin.
        l.findViewById(R.id.twins_lotspin).performClick();
        Host.settle();
        assertEquals(10, PrefsUtil.getInt(app, "process", 0));
        assertTrue(l.busy);
        play(l);
        Host.waitFor(() -> coins() == 3);
    }

    /** Taps draw with the prize fixed at 1 coin, then plays the animation through. */
    private static void draw(LotteryActivity l) {
        // Replaces the field, so every later draw on this activity pays 1 unless it is replaced
        // again.
        l.randomizer = new PrizeRandomizer() {
            @Override
            public int draw() {
                return 1;
            }
        };
        l.findViewById(R.id.twins_lotdraw).performClick();
        play(l);
    }

    /** Slot animation, popup, result dialog; closes the result. */
    private static void play(LotteryActivity l) {
        assertTrue(l.busy);
        // 3 s covers the slot animation up to the popup; 4.2 s more brings the result dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(l.popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof ResultDialog && result.isShowing());
        assertFalse(l.popup.isShowing() || l.busy);
        result.findViewById(R.id.tv_confirm).performClick();
        // Runs any work queued by closing the result, such as a bonus draw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int coins() {
        return PrefsUtil.getInt(app, "coin", 0);
    }

    private MengActivity2 m2() throws Exception {
        MengActivity2 m2 = start(Host.launchIntent());
        Host.waitFor(() -> m2.pager.getAdapter() != null);
        return m2;
    }

    private LotteryActivity lottery(Activity from) throws Exception {
        from.findViewById(LOTTERY_BUTTON).performClick();
        return start(shadowOf(from).getNextStartedActivity());
    }

    private <T extends Activity> T start(Intent intent) throws Exception {
        ActivityController<T> c = Host.start(intent);
        open.add(c);
        return c.get();
    }
}

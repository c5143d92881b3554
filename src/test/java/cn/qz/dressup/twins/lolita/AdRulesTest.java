/*
 * Robolectric tests of the ad rules through LotteryActivity and MengActivity2. Each test seeds
 * AdsDataSupport rows in the LitePal database and sets the install time, then starts activities
 * through Host. It checks whether a type 2 interstitial row appears, whether the activity finishes
 * and whether a PromoDialog shows. Every controller a test opens is closed after it.
 */
package cn.qz.dressup.twins.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.qz.dressup.twins.lolita.bean.AdsDataSupport;
import cn.qz.dressup.twins.lolita.ui.activity.LotteryActivity;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;
import cn.qz.dressup.twins.lolita.ui.activity.PhotoActivity;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;
import lib.core.app.base.common.view.dialog.PromoDialog;

/** Job 18 (BaseActivity's ad rules): the interstitial's gates and the action waiting behind it; the click warning. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    static final long MIN = 60000L, HOUR = 60 * MIN;
    final Context app = RuntimeEnvironment.getApplication();
    final List<ActivityController<?>> open = new ArrayList<>();

    /** A fresh event bus per test, as a fresh app process has. */
    @Before
    public void freshBus() throws Exception {
        Host.freshBus();
        // 25 h is past the 24 h wait after install, so by default only AdsStatus and the hourly
        // count decide.
        installedAgo(25 * HOUR);
    }

    @After
    public void closeAll() {
        Host.closeAll(open);
    }

    @Test
    public void backWaitsForTheInterstitialThenLeavesAndWithinTwoMinutesLeavesAtOnce() throws Exception {
        PrefsUtil.putInt(app, "AdsStatus", 1);
        LotteryActivity l = lottery();
        // With AdsStatus 1 and no interstitial shown yet, an ad is loaded on start.
        assertTrue(l.interstitialAd.isLoaded());
        l.findViewById(R.id.twins_lotback).performClick();
        // Back does not leave at once: the leave waits until the ad closes, which happens when the
        // main looper is idled.
        assertFalse(l.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(l.isFinishing());
        assertEquals(1, interstitials());

        LotteryActivity again = lottery();
        // The first ad was shown moments ago, inside the 2-minute limit, so nothing is prepared,
        // back finishes directly and the count stays at 1.
        assertNull(again.interstitialAd);
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals(1, interstitials());
    }

    /** The intent that waits behind the interstitial is started when none can show. */
    @Test
    public void waitingIntentStartsWhenNoInterstitialCanShow() throws Exception {
        LotteryActivity l = lottery();
        // No AdsStatus is stored, so no interstitial can show and the waiting intent starts at
        // once.
        l.showInterstitialThen(l, new Intent(l, PhotoActivity.class), -8888, 2.0, 2.0, null, "test", "test");
        assertEquals(PhotoActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    /** Gates: a stored AdsStatus, 24 h since install, fewer than 5 shown in the last hour. */
    @Test
    public void interstitialOnlyWithStatusADayAfterInstallAndUnderFiveAnHour() throws Exception {
        assertFalse(backShowsAd());
        PrefsUtil.putInt(app, "AdsStatus", 1);
        installedAgo(23 * HOUR);
        assertFalse(backShowsAd());
        installedAgo(25 * HOUR);
        AdsDataSupport oldest = shownAgo(50 * MIN);
        // Rows shown 10, 20, 30 and 40 minutes ago plus the oldest at 50 make five within the
        // hour, and none falls within 2 minutes.
        for (int i = 1; i <= 4; i++) {
            shownAgo(i * 10 * MIN);
        }
        assertFalse(backShowsAd());
        // At 61 minutes the oldest leaves the hour, four remain, and the ad shows.
        oldest.setmAdShowTime(System.currentTimeMillis() - 61 * MIN);
        oldest.save();
        assertTrue(backShowsAd());
    }

    @Test
    public void clickWarningOnResumeAfterAnAdWasClickedTwiceGoneAfterConfirm() throws Exception {
        ActivityController<MengActivity2> c = Host.start(Host.launchIntent());
        open.add(c);
        MengActivity2 m2 = c.get();
        m2.findViewById(R.id.btn_coin_shop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.twins_lotshopbtn6).performClick();
        // Waiting until the coins reach 3 lets the shop button's rewarded flow run before the
        // clicks are reported.
        Host.waitFor(() -> PrefsUtil.getInt(app, "coin", 0) == 3);
        m2.onRewardedVideoAdLeftApplication();
        m2.onRewardedVideoAdLeftApplication();
        // Two clicks are more than one, so the warning shows on the next resume.
        c.pause().resume();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PromoDialog && d.isShowing());
        d.findViewById(R.id.tv_confirm).performClick();
        assertFalse(d.isShowing());
        c.pause().resume();
        // After confirm, a further resume shows no new dialog: the latest is still the closed one.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    /** The warning needs a row clicked more than once, first clicked within 24 h. */
    @Test
    public void clickWarningNeedsTwoClicksWithinADay() throws Exception {
        // One click, or clicks first made 25 h ago, each miss one condition, so neither row warns.
        clicked(1, HOUR);
        clicked(3, 25 * HOUR);
        ActivityController<LotteryActivity> c = Host.start(new Intent(app, LotteryActivity.class));
        open.add(c);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromoDialog);
        // Two clicks first made an hour ago meet both conditions.
        clicked(2, HOUR);
        c.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromoDialog);
    }

    /** Starts the lottery, presses back; true when an interstitial was shown. It leaves either way. */
    private boolean backShowsAd() throws Exception {
        int before = interstitials();
        LotteryActivity l = lottery();
        l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling lets a shown ad close and its waiting leave run, so the activity finishes in both
        // cases.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(l.isFinishing());
        return interstitials() > before;
    }

    private LotteryActivity lottery() throws Exception {
        ActivityController<LotteryActivity> c = Host.start(new Intent(app, LotteryActivity.class));
        open.add(c);
        return c.get();
    }

    private static int interstitials() {
        return LitePal.where("mAdtype = ?", "2").count(AdsDataSupport.class);
    }

    private static AdsDataSupport shownAgo(long ms) {
        AdsDataSupport row = new AdsDataSupport();
        // Such rows are what the 2-minute and hourly limits count.
        row.setmAdtype(2);
        row.setmAdShowTime(System.currentTimeMillis() - ms);
        row.save();
        return row;
    }

    private static void clicked(int clicks, long firstAgo) {
        AdsDataSupport row = new AdsDataSupport();
        // A rewarded row carrying a click count and a first click time ms ago, the two fields the
        // warning reads.
        row.setmAdtype(1);
        row.setmAdClickedNum(clicks);
        row.setmAdFirstClickedTime(System.currentTimeMillis() - firstAgo);
        row.save();
    }

    private void installedAgo(long ms) {
        // AppUtil.getInstallTime reads this package info, so the install time moves ms into the
        // past.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - ms;
    }
}

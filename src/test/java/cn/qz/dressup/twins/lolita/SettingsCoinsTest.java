/*
 * Tests run MengActivity2 and MengActivity1 side by side and check that a setting or coin change
 * made on one screen shows on the other and is kept in SharedPreferences. m2 and m1 start each
 * screen through Host and record its controller in open, and closeAll ends them after each test.
 * freshBus gives each test a new event bus. Coins are read from the "coin" preference, and each
 * video ad is driven by calling the activity's RewardedVideoAdListener callbacks by hand.
 */
package cn.qz.dressup.twins.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.qz.dressup.twins.lolita.base.BaseActivity;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;
import cn.qz.dressup.twins.lolita.ui.dialog.GiftDialog;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;

/** Jobs 11 (settings) and 12 (free coins); rules: the gift cooldown and the payout of a video closed early. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCoinsTest {
    /**
     * SETTINGS1 is pressed on M1 and SETTINGS2 on M2; GIFT exists on both screens, and TO_M1 opens
     * M1 from M2.
     */
    static final int SETTINGS1 = R.id.btn_settings, SETTINGS2 = R.id.arc_settings, GIFT = R.id.btn_free_coins, TO_M1 = R.id.btn_edit_face;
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
    public void settingsAreSavedFollowedByTheOtherScreenAndExitCloses() throws Exception {
        MengActivity2 m2 = m2();
        MengActivity1 m1 = m1(m2);
        m1.findViewById(SETTINGS1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_music).performClick();
        d.findViewById(R.id.btn_sound).performClick();
        d.findViewById(R.id.btn_move_parts).performClick();
        // settle lets the change reach M2 before its flags are checked.
        Host.settle();
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE);
        // Each lookup defaults to true, so a key that was never written fails as if it were still
        // on.
        assertFalse(p.getBoolean("bgIsSong", true) || p.getBoolean("clickIsSong", true) || p.getBoolean("movePart", true));
        assertFalse(m1.bgMusic.isPlaying() || m1.moveEnabled);
        // M2 picks up changes made in M1's dialog without being touched.
        assertFalse(m2.isMusicOn || m2.isClickSoundOn);
        d.findViewById(R.id.btn_exit).performClick();
        assertTrue(m1.isFinishing());

        m2.findViewById(SETTINGS2).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_music).performClick();
        // Turning music back on from M2 must update the preference, the flag and the player
        // together.
        assertTrue(p.getBoolean("bgIsSong", false) && m2.isMusicOn && m2.bgMusic.isPlaying());
        d.findViewById(R.id.btn_exit).performClick();
        assertTrue(m2.isFinishing());
    }

    @Test
    public void giftTakeAddsFiveOnEveryScreenAndCooldownShowsEverywhere() throws Exception {
        MengActivity2 m2 = m2();
        MengActivity1 m1 = m1(m2);
        List<String> shown = new ArrayList<>();
        // Records each text set on M2's coin label, to show that it counts up one step at a time.
        m2.coinText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        m1.findViewById(GIFT).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Waits for both the stored total and M2's label, since the label is updated one step
        // after another.
        Host.waitFor(() -> coins() == 5 && "5".equals(m2.coinText.getText().toString()));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), shown);
        assertEquals("5", m1.coinText.getText().toString());
        // The cooldown shows 14 or 15 minutes left; both values are allowed because a second may
        // pass before it is read.
        assertTrue(m1.timerChronometer.getText().toString().matches("1[45]:\\d\\d"));
        assertTrue(m2.cooldownTimer.getText().toString().matches("1[45]:\\d\\d"));
        // The pause and the check after it show that no late payment arrives after the five.
        Thread.sleep(300);
        assertEquals(5, coins());
    }

    @Test
    public void giftVideoWatchedGivesTen() throws Exception {
        MengActivity2 m2 = m2();
        // The gift dialog's cancel button starts the video, and a fully watched video pays 10.
        m2.findViewById(GIFT).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Host.waitFor(() -> coins() == 10);
        Thread.sleep(300);
        assertEquals(10, coins());
    }

    /** Gift cooldown: 15 minutes from the stored claim time. */
    @Test
    public void giftButtonOpensOnlyAfterFifteenMinutes() throws Exception {
        MengActivity2 m2 = m2();
        Context app = RuntimeEnvironment.getApplication();
        // A claim 14 minutes ago is still inside the 15-minute cooldown, so the click opens no new
        // dialog and the latest one is the same object.
        PrefsUtil.putLong(app, "preClickTime", System.currentTimeMillis() - 14 * 60000);
        Dialog before = ShadowDialog.getLatestDialog();
        m2.findViewById(GIFT).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        // A claim 16 minutes ago is past the cooldown, so the gift dialog opens.
        PrefsUtil.putLong(app, "preClickTime", System.currentTimeMillis() - 16 * 60000);
        m2.findViewById(GIFT).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDialog);
    }

    /** A video closed before its reward: the gift video pays half (M2 and M1), the shop video nothing. */
    @Test
    public void videoClosedEarlyPaysHalfForTheGiftAndNothingInTheShop() throws Exception {
        MengActivity2 m2 = m2();
        // The shop's video button is used here, closed before any reward; the pause and settle
        // give a late payout time to appear, and none should.
        closeEarly(m2, R.id.btn_coin_shop, R.id.twins_lotshopbtn6);
        Thread.sleep(1200);
        Host.settle();
        assertEquals(0, coins());
        // The gift video closed early pays 5, half of the 10 a full view gives.
        closeEarly(m2, GIFT, R.id.tv_cancel);
        Host.waitFor(() -> coins() == 5);
        MengActivity1 m1 = m1(m2);
        // Clears the claim just made on M2, so M1's gift button opens its dialog despite the
        // cooldown.
        PrefsUtil.putLong(m1, "preClickTime", 0L);
        closeEarly(m1, GIFT, R.id.tv_cancel);
        Host.waitFor(() -> coins() == 10);
        Thread.sleep(300);
        assertEquals(10, coins());
    }

    /** Taps button, then dialogButton; the video opens and is closed before it rewards. */
    private static void closeEarly(BaseActivity a, int button, int dialogButton) {
        a.findViewById(button).performClick();
        // The ad object is taken before the dialog button is clicked.
        com.google.android.gms.ads.reward.RewardedVideoAd ad = a.rewardedVideoAd;
        ShadowDialog.getLatestDialog().findViewById(dialogButton).performClick();
        ad.setRewardedVideoAdListener(null); // the host: the user leaves the video before its end
        // Runs the queued main-thread work, so the video has been requested before the open and
        // close callbacks are called on the activity.
        shadowOf(Looper.getMainLooper()).idle();
        ((RewardedVideoAdListener) a).onRewardedVideoAdOpened();
        ((RewardedVideoAdListener) a).onRewardedVideoAdClosed();
    }

    private static int coins() {
        return PrefsUtil.getInt(RuntimeEnvironment.getApplication(), "coin", 0);
    }

    private MengActivity2 m2() throws Exception {
        ActivityController<MengActivity2> c = Host.start(Host.launchIntent());
        open.add(c);
        // A set pager adapter shows that the screen has finished loading.
        Host.waitFor(() -> c.get().pager.getAdapter() != null);
        return c.get();
    }

    private MengActivity1 m1(Activity m2) throws Exception {
        m2.findViewById(TO_M1).performClick();
        // M1 is built from the intent M2 fired, as the person button would open it.
        ActivityController<MengActivity1> c = Host.start(shadowOf(m2).getNextStartedActivity());
        open.add(c);
        Host.waitFor(() -> c.get().pageAdapter != null);
        return c.get();
    }
}

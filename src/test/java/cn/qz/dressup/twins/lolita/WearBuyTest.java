/*
 * Drives MengActivity2 and MengActivity1 under Robolectric by tapping grid cells in their pager
 * pages. It then checks what is worn, which cell each page's adapter marks, pixel colours of the
 * face view, the stored coin count and LitePal unlock rows. Each test opens its screens through
 * startM2 or startM1, which first store the coin count in prefs and then wait until the pager has
 * an adapter and the static outfit list is filled. Controllers go onto the front of started, so
 * started.get(0) is always the newest, and tearDown hands the whole list to Host.closeAll.
 * MengActivity1 is reached only through the intent that MengActivity2's face button starts, which
 * is captured once and reused for restarts.
 */
package cn.qz.dressup.twins.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import cn.qz.dressup.twins.lolita.bean.UnLock1DataSupport;
import cn.qz.dressup.twins.lolita.bean.UnLock2DataSupport;
import cn.qz.dressup.twins.lolita.model.SenceData;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;
import cn.qz.dressup.twins.lolita.ui.adapter.PuzzleViewAdapter;
import cn.qz.dressup.twins.lolita.ui.adapter.ViewPageAdapter;
import cn.qz.dressup.twins.lolita.ui.dialog.NoCoinsDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.ShopDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.UnlockDialog;
import cn.qz.dressup.twins.lolita.ui.fragment.ImageViewFragment;
import cn.qz.dressup.twins.lolita.ui.view.faceview.FaceChangView;
import cn.qz.dressup.twins.lolita.util.DataStore;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;
import cn.qz.dressup.twins.lolita.util.TimeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2 and 3 (wear an item, buy a locked item) and the rules of unlock prices and unlocks kept. */
@RunWith(RobolectricTestRunner.class)
public class WearBuyTest {
    /**
     * Controllers of every activity a test starts, newest first because both start helpers insert
     * at index 0; tests that restart a screen remove index 0 themselves so it is not closed twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Intent captured by the first startM1 call of a test and reused after that; JUnit makes a new
     * instance for each test method, so each test captures its own.
     */
    private Intent m1Intent;

    @After
    public void tearDown() {
        Host.closeAll(started);
    }

    @Test
    public void m2WearsItemWithItsLinkedLayerAndMarksIt() throws Exception {
        MengActivity2 m2 = startM2(0);
        showPage(m2.tabViews[2]);
        assertEquals(0xFFF078AA, px(m2.faceView, 300, 225)); // default dress, marked
        assertEquals(0, grid(m2.pageAdapter, 2).getSelect());
        // Clicks position 2 of page 2; the two worn checks show that one tap put two layers on,
        // and the page's select moves from 0 to 2.
        tap(m2.pageAdapter, 2, 2); // dress 3 with its bow
        assertTrue(worn(MengActivity2.senceList, "body/layer/dress3.png"));
        assertTrue(worn(MengActivity2.senceList, "body/layer/bow.png"));
        assertEquals(0xFF9664D2, px(m2.faceView, 300, 350));
        // The pixel checked before the tap has changed colour as well.
        assertEquals(0xFFDC283C, px(m2.faceView, 300, 225));
        assertEquals(2, grid(m2.pageAdapter, 2).getSelect());

        showPage(m2.tabViews[4]);
        // Tapping the same cell twice: the first tap adds the hat layer, and the second removes it
        // and sets the page's select to -1, with no cell marked.
        tap(m2.pageAdapter, 4, 1); // hat 2: a delete-add item
        assertTrue(worn(MengActivity2.senceList, "body/layer/hat2.png"));
        tap(m2.pageAdapter, 4, 1);
        assertFalse(worn(MengActivity2.senceList, "body/layer/hat2.png"));
        assertEquals(-1, grid(m2.pageAdapter, 4).getSelect());
    }

    /** Rule: a reopened work marks the item it shows, not the one that item replaced. */
    @Test
    @SuppressWarnings("unchecked")
    public void m2ReopenedWorkMarksTheItemShown() throws Exception {
        MengActivity2 m2 = startM2(0);
        showPage(m2.tabViews[2]);
        tap(m2.pageAdapter, 2, 2);
        // The storage permission is granted in the shadow application before the save click, and
        // the confirm of the latest dialog completes the save before projectList is read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        m2.findViewById(R.id.btn_save_work).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Host.settle();
        // The first key in projectList is taken as the work just saved; the unchecked cast assumes
        // DataStore returns a List of String.
        String key = ((List<String>) DataStore.getInstance(m2).read("projectList")).get(0);
        // The reopen goes through newIntent on the same controller, with fromPhoto true and the
        // saved key, so the checks that follow read the same m2.
        started.get(0).newIntent(new Intent(m2, MengActivity2.class).putExtra("fromPhoto", true).putExtra("Key", key));
        idle();
        assertEquals(0xFF9664D2, px(m2.faceView, 300, 350)); // dress 3 shown
        assertEquals(2, grid(m2.pageAdapter, 2).getSelect());
    }

    @Test
    public void m1WearsLinkedLayersAndTakesOffDeleteAddItemOnSecondTap() throws Exception {
        MengActivity1 m1 = startM1(0);
        // Page 3's adapter marks position 0 as soon as the screen opens, before any tap.
        assertEquals(0, grid(m1.pageAdapter, 3).getSelect()); // default hair marked
        showPage(m1.thumbViews[1]);
        assertEquals(0xFF8C5028, px(m1.faceView, 281, 123)); // eyes 1
        tap(m1.pageAdapter, 1, 1);
        assertTrue(worn(MengActivity1.placedItems, "face/eye/ball2_f0.png"));
        assertTrue(worn(MengActivity1.placedItems, "face/eye/white2_c.png"));
        assertEquals(0xFF3C6EDC, px(m1.faceView, 281, 123));
        assertEquals(0xFFFFFFFF, px(m1.faceView, 273, 110)); // its linked eye white
        // The bitmap is kept before the clock moves so the blink is seen on that same bitmap: 1500
        // ms later its pixel differs from the eyes-2 colour, and after 300 ms more it is back.
        Bitmap shown = ((BitmapDrawable) m1.backgroundImage.getDrawable()).getBitmap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the reloaded eyes blink once
        assertTrue(shown.getPixel(281, 123) != 0xFF3C6EDC);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0xFF3C6EDC, shown.getPixel(281, 123));
        assertEquals(1, grid(m1.pageAdapter, 1).getSelect());

        showPage(m1.thumbViews[4]);
        // The pixel before blush is recorded so the second tap can be checked to restore exactly
        // that value.
        int skin = px(m1.faceView, 263, 149);
        tap(m1.pageAdapter, 4, 0); // blush: a delete-add item
        assertTrue(worn(MengActivity1.placedItems, "face/layer/blush.png"));
        assertTrue(px(m1.faceView, 263, 149) != skin);
        tap(m1.pageAdapter, 4, 0);
        assertFalse(worn(MengActivity1.placedItems, "face/layer/blush.png"));
        assertEquals(skin, px(m1.faceView, 263, 149));
        assertEquals(-1, grid(m1.pageAdapter, 4).getSelect());
    }

    @Test
    public void m2BuysLockedItemWithCoinsForGood() throws Exception {
        // 7 coins against a 5-coin price; confirming leaves 7 - 5 = 2, which is checked in prefs,
        // in the coin text and again after the restart.
        MengActivity2 m2 = startM2(7);
        showPage(m2.tabViews[4]);
        assertEquals(View.VISIBLE, lockShown(m2.pageAdapter, 4, 0));
        tap(m2.pageAdapter, 4, 0); // hat 1, 5 coins
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UnlockDialog);
        dialog.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals(2, coins());
        assertEquals("2", m2.coinText.getText().toString());
        // Exactly one UnLock2DataSupport row named by the hat's file is stored, and after the
        // restart the lock is gone.
        assertEquals(1, LitePal.where("name = ?", "body/layer/hat1.png").count(UnLock2DataSupport.class));
        assertTrue(worn(MengActivity2.senceList, "body/layer/hat1.png"));
        assertEquals(0xFFEBB41E, px(m2.faceView, 300, 50)); // the hat

        // Closes the first screen here and takes it out of started; startM2(-1) leaves the stored
        // 2 coins untouched.
        started.remove(0).pause().stop().destroy();
        MengActivity2 again = startM2(-1);
        showPage(again.tabViews[4]);
        assertEquals(View.GONE, lockShown(again.pageAdapter, 4, 0));
        tap(again.pageAdapter, 4, 0);
        // The latest dialog is still the unlock dialog, so the tap on the unlocked hat opened no
        // dialog at all.
        assertSame(dialog, ShadowDialog.getLatestDialog()); // no new unlock dialog
        assertEquals(2, coins());
        assertTrue(worn(MengActivity2.senceList, "body/layer/hat1.png"));
    }

    @Test
    public void m2TooFewCoinsShowsNoCoinsDialogWhoseConfirmOpensShop() throws Exception {
        // 4 coins against the 5-coin hat: one short.
        MengActivity2 m2 = startM2(4);
        showPage(m2.tabViews[4]);
        tap(m2.pageAdapter, 4, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoCoinsDialog);
        // Confirming the no-coins dialog brings up a ShopDialog; the coins, unlock rows and outfit
        // stay unchanged.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShopDialog);
        assertEquals(4, coins());
        assertEquals(0, LitePal.where("name = ?", "body/layer/hat1.png").count(UnLock2DataSupport.class));
        assertFalse(worn(MengActivity2.senceList, "body/layer/hat1.png"));
    }

    /** Rules: coins one short of the price pay nothing; coins equal to it are enough and the exact price is paid. */
    @Test
    public void m1UnlockPaysExactPriceOnlyWithEnoughCoinsAndIsKept() throws Exception {
        // On its first call startM1 opens MengActivity2 with these 4 coins to capture the intent,
        // so M1 also starts with 4.
        MengActivity1 m1 = startM1(4);
        showPage(m1.thumbViews[4]);
        tap(m1.pageAdapter, 4, 1); // glasses, 5 coins
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoCoinsDialog);
        // Cancel closes the no-coins dialog with no change: 4 coins remain and nothing is worn.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(4, coins());
        assertFalse(worn(MengActivity1.placedItems, "face/layer/glasses.png"));

        // Prefs are set to exactly the price while M1 is open, so after confirming, 5 - 5 = 0
        // coins remain.
        PrefsUtil.putInt(app(), "coin", 5);
        tap(m1.pageAdapter, 4, 1);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UnlockDialog);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(0, coins());
        assertEquals(1, LitePal.where("name = ?", "face/layer/glasses.png").count(UnLock1DataSupport.class));
        assertTrue(worn(MengActivity1.placedItems, "face/layer/glasses.png"));

        started.remove(0).pause().stop().destroy();
        // Reuses m1Intent and, through -1, keeps the count of 0.
        m1 = startM1(-1); // a new instance: the glasses stay unlocked
        showPage(m1.thumbViews[4]);
        tap(m1.pageAdapter, 4, 1);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(worn(MengActivity1.placedItems, "face/layer/glasses.png"));
        assertEquals(0, coins());
    }

    // ---- helpers ----

    private static void idle() {
        // Runs the tasks already due on the paused main looper without moving the clock; delayed
        // tasks keep waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MengActivity2 startM2(int coins) throws Exception {
        // A negative count leaves the stored coins as they are, for restarts that must keep what a
        // purchase left.
        if (coins >= 0) {
            PrefsUtil.putInt(app(), "coin", coins);
        }
        ActivityController<MengActivity2> c = Host.start(Host.launchIntent());
        started.add(0, c);
        MengActivity2 m2 = c.get();
        // Returns only after the pager has an adapter and the static senceList is not empty, so
        // grids and outfit can be read at once.
        Host.waitFor(() -> m2.pager.getAdapter() != null && !MengActivity2.senceList.isEmpty());
        return m2;
    }

    /** M1 as M2's face-editor button starts it (the intent kept for restarts), today's sign-in taken. */
    private MengActivity1 startM1(int coins) throws Exception {
        // Only the first call starts MengActivity2 and clicks its face button; later calls skip
        // this branch, and with it the coins argument.
        if (m1Intent == null) {
            MengActivity2 m2 = startM2(coins);
            m2.findViewById(R.id.btn_edit_face).performClick();
            m1Intent = shadowOf(m2).getNextStartedActivityForResult().intent;
        }
        PrefsUtil.putBoolean(app(), TimeFormat.getDayKey(0), true);
        ActivityController<MengActivity1> c = Host.start(m1Intent);
        started.add(0, c);
        MengActivity1 m1 = c.get();
        Host.waitFor(() -> m1.viewPager.getAdapter() != null && !MengActivity1.placedItems.isEmpty());
        return m1;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static int coins() {
        return PrefsUtil.getInt(app(), "coin", 0);
    }

    private static void showPage(View tab) throws Exception {
        tab.performClick();
        idle();
    }

    private static void tap(ViewPageAdapter pages, int page, int pos) throws Exception {
        // The grid belongs to the fragment at that page; pos is passed as the position and as the
        // id, with the laid-out child at pos, and getChildAt gives null when no such child exists.
        GridView g = ((ImageViewFragment) pages.getItem(page)).gridView;
        g.performItemClick(g.getChildAt(pos), pos, pos);
        idle();
    }

    private static PuzzleViewAdapter grid(ViewPageAdapter pages, int page) {
        // getSelect is the marked position, or -1 when no cell is marked, as the tests above
        // check.
        return ((ImageViewFragment) pages.getItem(page)).getAdapter();
    }

    private static int lockShown(ViewPageAdapter pages, int page, int pos) {
        GridView g = ((ImageViewFragment) pages.getItem(page)).gridView;
        // Visibility of the cell's lock overlay: View.VISIBLE while the item is locked, and
        // View.GONE once it is unlocked, as the buy test checks.
        return g.getChildAt(pos).findViewById(R.id.cell_lock).getVisibility();
    }

    private static int px(FaceChangView view, int x, int y) {
        // ARGB colour at (x, y) of the bitmap the face view returns, compared with 0xAARRGGBB
        // literals.
        return view.getBitmap().getPixel(x, y);
    }

    private static boolean worn(List<SenceData> outfit, String file) {
        // Matches by exact file name, so order and duplicates do not matter, and an empty outfit
        // gives false.
        for (SenceData s : outfit) {
            if (file.equals(s.getFilename())) {
                return true;
            }
        }
        return false;
    }
}

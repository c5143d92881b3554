/*
 * Drives the two dress-up screens through their real views under Robolectric and checks the result
 * on the drawn 600 × 600 picture and in the static outfit lists. Each test starts M2 from the
 * launcher intent, and reaches M1 through M2's face-editor button. Every controller is put at the
 * front of started, so tearDown destroys the newest activity first. Touches go in as down, move
 * and up events, and grid picks as item clicks, each followed by a main-looper idle so posted
 * redraws run before pixels are read.
 */
package cn.qz.dressup.twins.lolita;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import cn.qz.dressup.twins.lolita.gson.DataNode;
import cn.qz.dressup.twins.lolita.model.SenceData;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;
import cn.qz.dressup.twins.lolita.ui.adapter.ViewPageAdapter;
import cn.qz.dressup.twins.lolita.ui.dialog.InfoDialog;
import cn.qz.dressup.twins.lolita.ui.fragment.ImageViewFragment;
import cn.qz.dressup.twins.lolita.ui.view.faceview.FaceChangView;
import cn.qz.dressup.twins.lolita.util.PrefsUtil;
import cn.qz.dressup.twins.lolita.util.TimeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 5 (move / delete by touch) and 6 (random, reset, clear). Canvases are 320 px for 600 picture px. */
@RunWith(RobolectricTestRunner.class)
public class CanvasTest {
    private static final int HAIR = 0xFF784628, DRESS = 0xFFF078AA, SKIN = 0xFFFFE0C4;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        Host.closeAll(started);
    }

    @Test
    public void m1DragMovesThePagesLayerAndItStaysMoved() throws Exception {
        MengActivity1 m1 = startM1();
        m1.thumbViews[3].performClick(); // hair page (move parts is on by default)
        idle();
        assertEquals(HAIR, px(m1.faceView, 235, 150)); // left lock of hair
        drag(m1.backgroundImage, 100, 100, 164, 100); // 64 px = 120 picture px to the right
        // A drag leaves the old spot transparent, so the pixel reads 0 once the hair has moved
        // from x 235 to 235 + 120 = 355.
        assertEquals(0, px(m1.faceView, 235, 150));
        assertEquals(HAIR, px(m1.faceView, 355, 150));

        m1.thumbViews[2].performClick();
        idle();
        tap(m1.pageAdapter, 2, 1); // another mouth: the hair stays where it was put
        assertEquals(HAIR, px(m1.faceView, 355, 150));
        // movedX is kept in view px: it holds the 64 px of the drag, not the 120 picture px the
        // layer shifted, and part 14 is the hair entry.
        assertEquals(64f, entry(MengActivity1.placedItems, 14).movedX, 0.01f);
    }

    @Test
    public void m2DragMovesTouchedLayerAndDropOnDeleteAreaRemovesIt() throws Exception {
        ActivityController<MengActivity2> c = startM2();
        MengActivity2 m2 = c.get();
        c.windowFocusChanged(true); // the window gets focus: the delete area is measured
        m2.tabViews[2].performClick(); // dress page
        idle();
        assertEquals(DRESS, px(m2.faceView, 230, 350));
        drag(m2.canvasView, 160, 187, 192, 187); // the dress, 60 picture px to the right
        assertEquals(SKIN, px(m2.faceView, 230, 350)); // the arm under it
        assertEquals(DRESS, px(m2.faceView, 420, 350));
        // The outfit list is handed to the view before its part-3 entry is read, while the M1 test
        // reads placedItems without such a call; 32 view px × 600 / 320 = 60 picture px.
        m2.faceView.getMoveInfo(MengActivity2.senceList);
        assertEquals(32f, entry(MengActivity2.senceList, 3).movedX, 0.01f);

        // The second drag starts at x 176, inside the dress after its 32 px shift, and ends at the
        // centre of the delete area.
        float dropX = m2.dropRect.centerX(), dropY = m2.dropRect.centerY();
        drag(m2.canvasView, 176, 187, dropX, dropY);
        // A drop on the delete area removes the part-3 entry, so entry finds none, the dress pixel
        // gives way to skin, and the erase sound is played through the activity's SoundPool.
        assertTrue(entry(MengActivity2.senceList, 3) == null);
        assertEquals(SKIN, px(m2.faceView, 300, 350));
        assertTrue(shadowOf(m2.soundPool).wasResourcePlayed(R.raw.erase));
    }

    @Test
    public void m1RandomPicksFromPoolsAndClearEmptiesCanvas() throws Exception {
        MengActivity1 m1 = startM1();
        for (int round = 0; round < 5; round++) {
            m1.findViewById(R.id.btn_random).performClick();
            int expected = 0;
            for (ArrayList<DataNode> pool : m1.nodeGroups) {
                Set<String> icons = new HashSet<>();
                for (DataNode n : pool) {
                    icons.add(n.getIcon());
                    if (n.getDataNode() != null) {
                        for (DataNode linked : n.getDataNode()) {
                            icons.add(linked.getIcon());
                        }
                    }
                }
                int inPool = 0;
                for (SenceData s : MengActivity1.placedItems) {
                    inPool += icons.contains(s.getFilename()) ? 1 : 0;
                }
                // Every pool must supply at least one placed item, and the counts summed over all
                // pools must equal the outfit size: with pools giving 2, 1 and 2 items,
                // placedItems must hold exactly 5.
                assertTrue(inPool > 0);
                expected += inPool;
            }
            assertEquals(expected, MengActivity1.placedItems.size());
        }
        m1.findViewById(R.id.btn_clear).performClick();
        // Clear empties the static outfit and leaves all 600 × 600 picture pixels transparent (0).
        assertTrue(MengActivity1.placedItems.isEmpty());
        assertArrayEquals(new int[600 * 600], pixels(m1.faceView));
    }

    @Test
    public void m2ResetDialogConfirmBringsDefaultOutfitBack() throws Exception {
        MengActivity2 m2 = startM2().get();
        List<String> defaults = files(MengActivity2.senceList);
        int[] picture = pixels(m2.faceView);
        m2.tabViews[2].performClick();
        idle();
        tap(m2.pageAdapter, 2, 1); // another dress
        assertFalse(java.util.Arrays.equals(picture, pixels(m2.faceView)));

        m2.findViewById(R.id.btn_reset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InfoDialog);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // idleFor moves the main looper's clock on by 400 ms, so work posted with a delay up to
        // that long also runs; idle alone runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(defaults, files(MengActivity2.senceList));
        assertArrayEquals(picture, pixels(m2.faceView));
        assertEquals(0, ((ImageViewFragment) m2.pageAdapter.getItem(2)).getAdapter().getSelect());
    }

    @Test
    public void m2RandomOutfitFromAnIntentAlwaysHasAPerson() throws Exception {
        MengActivity2 m2 = startM2().get();
        for (int round = 0; round < 5; round++) {
            // Each new intent with key "random" draws a random outfit, and part 1 must be body1 in
            // every round.
            m2.onNewIntent(new Intent().putExtra("key", "random"));
            idle();
            assertEquals("body/layer/body1.png", entry(MengActivity2.senceList, 1).getFilename());
        }
    }

    // ---- helpers ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<MengActivity2> startM2() throws Exception {
        ActivityController<MengActivity2> c = Host.start(Host.launchIntent());
        started.add(0, c);
        MengActivity2 m2 = c.get();
        // Host.waitFor idles the looper up to 400 times, 10 ms apart, until the pager has an
        // adapter and the outfit is filled, and otherwise throws an AssertionError.
        Host.waitFor(() -> m2.pager.getAdapter() != null && !MengActivity2.senceList.isEmpty());
        return c;
    }

    /** M1 as M2's face-editor button starts it, today's sign-in taken. */
    private MengActivity1 startM1() throws Exception {
        MengActivity2 m2 = startM2().get();
        m2.findViewById(R.id.btn_edit_face).performClick();
        Intent intent = shadowOf(m2).getNextStartedActivityForResult().intent;
        // Today's day key is set before M1 starts, so M1 does not show the daily sign-in dialog,
        // which PersonBackgroundTest shows appears once per day key.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), TimeFormat.getDayKey(0), true);
        ActivityController<MengActivity1> c = Host.start(intent);
        started.add(0, c);
        MengActivity1 m1 = c.get();
        Host.waitFor(() -> m1.viewPager.getAdapter() != null && !MengActivity1.placedItems.isEmpty());
        return m1;
    }

    /** A finger put down, moved and lifted on a view (view coordinates = window coordinates here). */
    private static void drag(View view, float x0, float y0, float x1, float y1) throws Exception {
        // All three events share down time t: the single move jumps straight to the end point at t
        // + 50, and the lift follows at t + 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    private static void tap(ViewPageAdapter pages, int page, int pos) throws Exception {
        GridView g = ((ImageViewFragment) pages.getItem(page)).gridView;
        // The child at pos is passed as the clicked view and pos as the row id, so this relies on
        // the grid's first visible cell being position 0.
        g.performItemClick(g.getChildAt(pos), pos, pos);
        idle();
    }

    private static int px(FaceChangView view, int x, int y) {
        return view.getBitmap().getPixel(x, y);
    }

    private static int[] pixels(FaceChangView view) {
        Bitmap b = view.getBitmap();
        int[] out = new int[b.getWidth() * b.getHeight()];
        // The stride equals the width, so index y × width + x holds pixel (x, y).
        b.getPixels(out, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return out;
    }

    private static List<String> files(List<SenceData> outfit) {
        List<String> out = new ArrayList<>();
        for (SenceData s : outfit) {
            out.add(s.getFilename());
        }
        return out;
    }

    private static SenceData entry(List<SenceData> outfit, int part) {
        for (SenceData s : outfit) {
            // Returns the first entry for that part, or null when the part is not worn.
            if (s.getSencePos() == part) {
                return s;
            }
        }
        return null;
    }
}

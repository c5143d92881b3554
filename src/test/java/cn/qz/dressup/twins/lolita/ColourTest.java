package cn.qz.dressup.twins.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import cn.qz.dressup.twins.lolita.model.SenceData;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 4 (colour a part) and the rules of applying and clearing colours. */
@RunWith(RobolectricTestRunner.class)
public class ColourTest {
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        Host.closeAll(started);
    }

    @Test
    public void m2ColoursChosenPartClearsItAndPicksCustomColour() throws Exception {
        MengActivity2 m2 = startM2();
        m2.tabViews[2].performClick(); // dress page: dress and bow parts
        idle();
        m2.findViewById(R.id.btn_color).performClick();
        assertEquals(View.VISIBLE, m2.puzzleGrid.getVisibility());
        assertEquals(2, m2.colorViews.length);
        int own = px(m2.faceView, 300, 350);

        tap(m2.puzzleGrid, 2); // red
        assertEquals(Arrays.asList(220, 60, 60), entry(MengActivity2.senceList, 3).getColorTo());
        assertNotEquals(own, px(m2.faceView, 300, 350));
        tap(m2.puzzleGrid, 2); // same cell again
        assertNull(entry(MengActivity2.senceList, 3).getColorTo());
        assertEquals(own, px(m2.faceView, 300, 350));
        tap(m2.puzzleGrid, 3);
        assertNotEquals(own, px(m2.faceView, 300, 350));
        tap(m2.puzzleGrid, 1); // the clear cell
        assertNull(entry(MengActivity2.senceList, 3).getColorTo());
        assertEquals(own, px(m2.faceView, 300, 350));

        tap(m2.puzzleGrid, 0); // the colour picker: pick black, OK
        pickDarkest();
        assertEquals(Arrays.asList(0, 0, 0), entry(MengActivity2.senceList, 3).getColorTo());
        assertNotEquals(own, px(m2.faceView, 300, 350));

        m2.colorViews[1].performClick(); // the bow, not worn
        tap(m2.puzzleGrid, 2);
        assertEquals(m2.getString(R.string.toast_part_not_worn), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(0, 0, 0), entry(MengActivity2.senceList, 3).getColorTo());
    }

    /** Rules in M1: a preset and the picker colour the chosen part, a second tap and the clear cell
     *  clear it, the colour stays on the part when another item is worn there, an unworn part only toasts. */
    @Test
    public void m1ColourApplyAndClearRules() throws Exception {
        MengActivity1 m1 = startM1();
        m1.findViewById(R.id.btn_color).performClick(); // face page: skin and blush parts
        assertEquals(View.VISIBLE, m1.gridView.getVisibility());
        int own = px(m1.faceView, 300, 300);

        tap(m1.gridView, 4); // yellow
        assertEquals(Arrays.asList(245, 205, 50), entry(MengActivity1.placedItems, 1).getColorTo());
        int yellow = px(m1.faceView, 300, 300);
        assertNotEquals(own, yellow);
        tap(m1.gridView, 4);
        assertNull(entry(MengActivity1.placedItems, 1).getColorTo());
        assertEquals(own, px(m1.faceView, 300, 300));

        tap(m1.gridView, 0);
        pickDarkest();
        assertEquals(Arrays.asList(0, 0, 0), entry(MengActivity1.placedItems, 1).getColorTo());
        assertEquals(-1, m1.gridAdapter.getSelect());
        tap(m1.gridView, 1); // the clear cell
        assertNull(entry(MengActivity1.placedItems, 1).getColorTo());
        assertEquals(own, px(m1.faceView, 300, 300));

        tap(m1.gridView, 4);
        GridView faces = ((ImageViewFragment) m1.pageAdapter.getItem(0)).gridView;
        faces.performItemClick(faces.getChildAt(1), 1, 1); // face 2 on the yellow skin
        idle();
        assertEquals("face/layer/face2.png", entry(MengActivity1.placedItems, 1).getFilename());
        assertEquals(Arrays.asList(245, 205, 50), entry(MengActivity1.placedItems, 1).getColorTo());
        assertNotEquals(0xFFF0C8A0, px(m1.faceView, 300, 300)); // not face 2's own skin

        m1.colorViews[1].performClick(); // blush, not worn
        tap(m1.gridView, 2);
        assertEquals(m1.getString(R.string.toast_part_not_worn), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(245, 205, 50), entry(MengActivity1.placedItems, 1).getColorTo());
    }

    // ---- helpers ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MengActivity2 startM2() throws Exception {
        ActivityController<MengActivity2> c = Host.start(Host.launchIntent());
        started.add(0, c);
        MengActivity2 m2 = c.get();
        Host.waitFor(() -> m2.pager.getAdapter() != null && !MengActivity2.senceList.isEmpty());
        return m2;
    }

    /** M1 as M2's face-editor button starts it, today's sign-in taken. */
    private MengActivity1 startM1() throws Exception {
        MengActivity2 m2 = startM2();
        m2.findViewById(R.id.btn_edit_face).performClick();
        Intent intent = shadowOf(m2).getNextStartedActivityForResult().intent;
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), TimeFormat.getDayKey(0), true);
        ActivityController<MengActivity1> c = Host.start(intent);
        started.add(0, c);
        MengActivity1 m1 = c.get();
        Host.waitFor(() -> m1.viewPager.getAdapter() != null && !MengActivity1.placedItems.isEmpty());
        return m1;
    }

    /** In the open colour picker: a touch on the bottom of the saturation/brightness square, then OK. */
    private static void pickDarkest() throws Exception {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long t = SystemClock.uptimeMillis();
        float y = square.getMeasuredHeight();
        square.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        square.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void tap(GridView grid, int pos) throws Exception {
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        idle();
    }

    private static int px(FaceChangView view, int x, int y) {
        return view.getBitmap().getPixel(x, y);
    }

    /** The outfit entry of a part (the last one, as the picture shows the last worn). */
    private static SenceData entry(List<SenceData> outfit, int part) {
        SenceData found = null;
        for (SenceData s : outfit) {
            if (s.getSencePos() == part) {
                found = s;
            }
        }
        return found;
    }
}

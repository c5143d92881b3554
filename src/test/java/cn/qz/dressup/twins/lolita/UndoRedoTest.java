/*
 * Tests tap grid cells in MengActivity1 and press undo and redo. They read the static placedItems
 * list to learn what is worn at each layer position. Each button's state is read from the drawable
 * resource it was last set from. open clears placedItems before starting, because that list is
 * static and would otherwise keep the previous test's outfit.
 */
package cn.qz.dressup.twins.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ImageView;

import cn.qz.dressup.twins.lolita.model.SenceData;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;
import cn.qz.dressup.twins.lolita.ui.fragment.ImageViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7 (undo/redo in the face editor) and the rules at the ends of the history. */
@RunWith(RobolectricTestRunner.class)
public class UndoRedoTest {
    private static final int UNDO_ON = R.mipmap.ic_undo_on, UNDO_OFF = R.mipmap.ic_undo_off, REDO_ON = R.mipmap.ic_redo_on, REDO_OFF = R.mipmap.ic_redo_off;
    /**
     * Position 1 starts with FACE1, and cell 1 of page 0 puts on FACE2.
     */
    private static final String FACE1 = "face/layer/face1.png", FACE2 = "face/layer/face2.png";

    @Test
    public void undoAndRedoMoveOneStepPerPressAndIconsShowWhatIsLeft() throws Exception {
        MengActivity1 m1 = open();
        // Nothing can be undone or redone yet, so both icons are off.
        icons(m1, UNDO_OFF, REDO_OFF);
        Bitmap before = m1.faceView.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        tap(m1, 0, 1);
        assertEquals(FACE2, worn(1));
        icons(m1, UNDO_ON, REDO_OFF);
        m1.undoButton.performClick();
        assertEquals(FACE1, worn(1));
        // Undo must give back the exact earlier pixels, not only the earlier file name.
        assertTrue(before.sameAs(m1.faceView.getBitmap()));
        icons(m1, UNDO_OFF, REDO_ON);
        m1.redoButton.performClick();
        assertEquals(FACE2, worn(1));
        icons(m1, UNDO_ON, REDO_OFF);
    }

    /** Two steps back reach the start and a third press changes nothing; redo stops at the newest. */
    @Test
    public void historyStopsAtBothEndsAndRandomEmptiesIt() throws Exception {
        MengActivity1 m1 = open();
        // An undo with empty history changes nothing.
        m1.undoButton.performClick();
        assertEquals(FACE1, worn(1));
        tap(m1, 0, 1);
        // Cell 1 of page 2 changes the mouth at position 11 from mouth1 to mouth2.
        tap(m1, 2, 1);
        // Two steps are recorded, so the third press does nothing.
        for (int i = 0; i < 3; i++) {
            m1.undoButton.performClick();
        }
        assertEquals(FACE1, worn(1));
        assertEquals("face/layer/mouth1.png", worn(11));
        icons(m1, UNDO_OFF, REDO_ON);
        for (int i = 0; i < 3; i++) {
            m1.redoButton.performClick();
        }
        assertEquals(FACE2, worn(1));
        assertEquals("face/layer/mouth2.png", worn(11));
        icons(m1, UNDO_ON, REDO_OFF);
        // The random outfit clears the history, so both icons turn off.
        m1.findViewById(R.id.btn_random).performClick();
        icons(m1, UNDO_OFF, REDO_OFF);
    }

    /** The face editor as M2's person button opens it, with its grids shown. */
    private static MengActivity1 open() throws Exception {
        MengActivity1.placedItems.clear(); // a fresh process starts with an empty static outfit
        MengActivity1 m1 = Host.<MengActivity1>start(new Intent(RuntimeEnvironment.getApplication(), MengActivity1.class)).get();
        Host.waitFor(() -> m1.viewPager.getAdapter() != null && !MengActivity1.placedItems.isEmpty()
                && ((ImageViewFragment) m1.pageAdapter.getItem(0)).gridView != null);
        return m1;
    }

    /** Taps a cell of a page's grid (through that page's tab first). */
    private static void tap(MengActivity1 m1, int page, int cell) throws Exception {
        m1.thumbViews[page].performClick();
        ImageViewFragment f = (ImageViewFragment) m1.pageAdapter.getItem(page);
        Host.waitFor(() -> f.gridView != null);
        GridView grid = f.gridView;
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
    }

    /**
     * Returns the file worn at position tips, or null if no entry has that position.
     */
    private static String worn(int tips) {
        for (SenceData d : MengActivity1.placedItems) {
            if (d.sencePos == tips) {
                return d.Filename;
            }
        }
        return null;
    }

    private static void icons(MengActivity1 m1, int undo, int redo) {
        assertEquals(undo, res(m1.undoButton));
        assertEquals(redo, res(m1.redoButton));
    }

    private static int res(ImageView view) {
        // getCreatedFromResId gives the resource id the current drawable was made from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}

/*
 * Robolectric tests drive MengActivity2 through its save button, its arc menu and the gallery
 * screen, then check what ends up in DataStore and on disk. A save passes the storage prompt,
 * which answer replies to, and then the SaveDialog confirm. After that, confirmSave polls the
 * "projectList" entry and takes its last element as the key. That one string is both the path of
 * the saved picture and the DataStore key of the saved outfit list. names turns an outfit into
 * "position:filename" strings, so two outfits compare by value and in order.
 */
package cn.qz.dressup.twins.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.qz.dressup.twins.lolita.model.SenceData;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;
import cn.qz.dressup.twins.lolita.ui.activity.PhotoActivity;
import cn.qz.dressup.twins.lolita.ui.dialog.SaveDialog;
import cn.qz.dressup.twins.lolita.ui.fragment.ImageViewFragment;
import cn.qz.dressup.twins.lolita.util.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 8 (save), 9 (gallery), 10 (share, wallpaper) and the rule that a reloaded work is the saved one. */
@RunWith(RobolectricTestRunner.class)
public class SaveGalleryTest {
    /**
     * The one permission that is asked for and granted; answer sends it back as the names extra of
     * the prompt's result.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test
    public void saveAsksForStorageThenWritesOutfitPictureAndGalleryList() throws Exception {
        MengActivity2 m2 = Host.launchM2().get();
        m2.findViewById(R.id.btn_save_work).performClick();
        // A denied prompt must not lead to the save dialog, so no dialog at all has been shown by
        // this point.
        answer(m2, PackageManager.PERMISSION_DENIED);
        assertNull(ShadowDialog.getLatestDialog());
        m2.findViewById(R.id.btn_save_work).performClick();
        // The grant is stored in the shadow application before the second answer, so the
        // activity's own permission checks also see it as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(m2, PackageManager.PERMISSION_GRANTED);
        // The returned key is used twice: as the DataStore key read next, and as the picture file
        // decoded after that.
        String key = confirmSave(m2);
        assertEquals(names(MengActivity2.senceList), names((List<SenceData>) DataStore.getInstance(m2).read(key)));
        // The written picture must match the face view pixel for pixel; existing as a file is not
        // enough.
        assertTrue(BitmapFactory.decodeFile(key).sameAs(m2.faceView.getBitmap()));
    }

    @Test
    public void galleryShowsTheWorkAndATapReopensItsOutfit() throws Exception {
        ActivityController<MengActivity2> c = Host.launchM2();
        MengActivity2 m2 = c.get();
        tap(m2, 2, 2); // a dress with a linked bow
        // This outfit is the one the gallery must later bring back.
        String key = save(m2);
        List<String> saved = names(MengActivity2.senceList);
        // A second tap on the same page changes the outfit, so a correct reopen can be told apart
        // from nothing happening.
        tap(m2, 2, 1);
        assertNotEquals(saved, names(MengActivity2.senceList));
        arc(m2, R.id.arc_gallery);
        // The gallery is built from the intent that the arc button started; setup runs it through
        // create, start and resume.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, shadowOf(m2).getNextStartedActivity()).setup().get();
        assertEquals(Collections.singletonList(key), photo.keys);
        assertEquals(1, photo.grid.getAdapter().getCount());
        // A tap on the only item must finish the gallery and leave an intent behind for the
        // dress-up screen.
        photo.grid.performItemClick(null, 0, 0);
        assertTrue(photo.isFinishing());
        // That intent reaches the running MengActivity2 through newIntent, not a new instance;
        // settle lets the reload finish before the outfit is compared.
        c.newIntent(shadowOf(photo).getNextStartedActivity());
        Host.settle();
        assertEquals(saved, names(MengActivity2.senceList));
    }

    @Test
    public void shareStartsAChooserAndWallpaperIsSetWithToast() throws Exception {
        MengActivity2 m2 = Host.launchM2().get();
        arc(m2, R.id.arc_share);
        // Sharing goes through a chooser that wraps an ACTION_SEND intent carrying a stream extra.
        Intent chooser = shadowOf(m2).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared picture is first written as image.jpg; faceDir is joined by plain
        // concatenation, so it must end in a separator for this path to be right.
        assertTrue(new File(m2.faceDir + "image.jpg").isFile());
        arc(m2, R.id.arc_wallpaper);
        // Setting the wallpaper waits for a confirm dialog, and the toast follows the confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(m2.getString(R.string.toast_wallpaper_set), ShadowToast.getTextOfLatestToast());
        // The shadow WallpaperManager keeps the bitmap set for the system flag, so it can be
        // compared with the face view.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(m2)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(m2.faceView.getBitmap()));
    }

    /** A moved and recoloured dress comes back where and as it was saved; an unreadable key gives the default outfit. */
    @Test
    public void reloadGivesBackLayersMovesAndColoursAsSaved() throws Exception {
        MengActivity2 m2 = Host.launchM2().get();
        List<String> defaults = names(MengActivity2.senceList);
        // The copy fixes the default pixels now, in case getBitmap hands back a bitmap that later
        // edits redraw.
        Bitmap plain = m2.faceView.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // The test expects this tab to act on the dress layer, which is read back below as
        // sencePos 3.
        m2.tabViews[2].performClick();
        // The drag goes from (160,176) to (192,192); the saved movedX and movedY must equal the
        // deltas 32 and 16, not the end point.
        drag(m2.canvasView, 160, 176, 32, 16);
        m2.gridToggleButton.performClick();
        // Puzzle grid item 2 is the colour that is stored as RGB 220, 60, 60.
        m2.puzzleGrid.performItemClick(null, 2, 2);
        String key = save(m2);
        SenceData dress = ((List<SenceData>) DataStore.getInstance(m2).read(key)).stream().filter(d -> d.sencePos == 3).findFirst().get();
        assertEquals(32f, dress.movedX, 0.01f);
        assertEquals(16f, dress.movedY, 0.01f);
        assertEquals(Arrays.asList(220, 60, 60), dress.colorTo);
        Bitmap saved = m2.faceView.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(saved.sameAs(plain));
        // The reset, called with a null view, must give back exactly the default pixels.
        m2.resetBtn(null);
        assertTrue(m2.faceView.getBitmap().sameAs(plain));
        // Matching the saved pixels needs the offsets and colour applied again, not only the same
        // layers.
        MengActivity2.loadSaveFile(m2, key);
        assertTrue(m2.faceView.getBitmap().sameAs(saved));
        // A key with nothing stored under it falls back to the default outfit.
        MengActivity2.loadSaveFile(m2, "no such work");
        assertEquals(defaults, names(MengActivity2.senceList));
    }

    /**
     * Selects the page's tab, waits until that fragment has made its grid, then clicks the cell;
     * the position and the id passed are both the cell index.
     */
    private static void tap(MengActivity2 m2, int page, int cell) throws Exception {
        m2.tabViews[page].performClick();
        ImageViewFragment f = (ImageViewFragment) m2.pageAdapter.getItem(page);
        Host.waitFor(() -> f.gridView != null);
        f.gridView.performItemClick(f.gridView.getChildAt(cell), cell, cell);
    }

    /** The user answers the system's storage prompt that the save button opened. */
    private static void answer(MengActivity2 m2, int result) {
        // Both extras use the platform's keys for a permission-request result, so the activity
        // receives the reply as a permission answer.
        Intent prompt = shadowOf(m2).getNextStartedActivityForResult().intent;
        shadowOf(m2).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    /** Saves through the save button with storage granted; returns the work's key. */
    private static String save(MengActivity2 m2) throws Exception {
        // The grant is stored before the click, so the button goes straight to the dialog without
        // a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        m2.findViewById(R.id.btn_save_work).performClick();
        return confirmSave(m2);
    }

    private static String confirmSave(MengActivity2 m2) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SaveDialog);
        dialog.findViewById(R.id.tv_confirm).performClick();
        DataStore store = DataStore.getInstance(m2);
        // The save finishes in the background, so this waits until the gallery list is stored.
        Host.waitFor(() -> store.read("projectList") != null);
        List<String> works = (List<String>) store.read("projectList");
        // The newest work is the last entry, and its path must already name a written file.
        assertTrue(new File(works.get(works.size() - 1)).isFile());
        return works.get(works.size() - 1);
    }

    /** Opens the arc menu with its main button, then taps the child with that id. */
    private static void arc(MengActivity2 m2, int id) {
        ViewGroup menu = m2.arcMenu;
        // The last child of the menu is its main button; once the menu is open, the child is
        // looked up by id across the whole activity.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        m2.findViewById(id).performClick();
    }

    /**
     * Sends down, move and up at event times 0, 10 and 20 ms with no meta state; both move and up
     * land at (x+dx, y+dy) in the view's coordinates.
     */
    private static void drag(View v, float x, float y, float dx, float dy) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * An entry with sencePos 3 and Filename f becomes "3:f"; the order of the list is kept, so
     * equality also checks the layer order.
     */
    private static List<String> names(List<SenceData> list) {
        List<String> names = new ArrayList<>();
        for (SenceData d : list) {
            names.add(d.sencePos + ":" + d.Filename);
        }
        return names;
    }
}

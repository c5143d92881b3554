/*
 * Exercises M2 together with the face editor M1, the image picker's result, recreation of M2, and
 * the daily sign-in reward kept in shared preferences. Activities are started through Host, which
 * waits until each screen is set up. Results from M1 and the picker reach M2 through the shadow's
 * receiveResult, not through a real return. The static outfit lists are cleared before an activity
 * starts, so a wait for a non-empty list sees only that activity's own items.
 */
package cn.qz.dressup.twins.lolita;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;

import cn.qz.dressup.twins.lolita.model.SenceData;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity1;
import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;
import cn.qz.dressup.twins.lolita.ui.dialog.RewardTipDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.SaveDialog;
import cn.qz.dressup.twins.lolita.ui.dialog.SignInDialog;
import cn.qz.dressup.twins.lolita.ui.fragment.ImageViewBgFragment;
import cn.qz.dressup.twins.lolita.ui.fragment.ImageViewFragment;
import cn.qz.dressup.twins.lolita.util.DataStore;
import cn.qz.dressup.twins.lolita.util.TimeFormat;

import imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 15 (person editor), 16 (own background), 17 (outfit survives recreation) and the daily sign-in rule. */
@RunWith(RobolectricTestRunner.class)
public class PersonBackgroundTest {
    /**
     * Ids of the confirm and cancel buttons used in every dialog these tests answer; signIn takes
     * either one as the answer to the video offer.
     */
    private static final int CONFIRM = R.id.tv_confirm, CANCEL = R.id.tv_cancel;

    @Test
    public void personCellOpensFaceEditorWhoseSavedPersonIsListedInM2() throws Exception {
        MengActivity2 m2 = Host.launchM2().get();
        // Cell 0 of the person page asks for the face editor with request code 13 instead of
        // wearing anything.
        tap(m2, 1, 0);
        IntentForResult open = shadowOf(m2).getNextStartedActivityForResult();
        assertEquals(13, open.requestCode);
        MengActivity1 m1 = face(open.intent);
        // Entries read as sencePos:filename; the default face has these five layers in this order.
        assertEquals(Arrays.asList("1:face/layer/face1.png", "10:face/eye/ball1_f0.png", "9:face/eye/white1_c.png",
                "11:face/layer/mouth1.png", "14:face/layer/hair1.png"), names(MengActivity1.placedItems));
        signIn(CANCEL);
        // After the video offer is declined, the coin label must come to show 3.
        Host.waitFor(() -> "3".contentEquals(m1.coinText.getText()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        m1.findViewById(R.id.btn_save_person).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save instanceof SaveDialog);
        save.findViewById(CONFIRM).performClick();
        // Confirming the save finishes M1 with RESULT_OK and puts the saved file's path, inside
        // M2's faceDir, under the Key extra.
        assertTrue(m1.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m1).getResultCode());
        String person = shadowOf(m1).getResultIntent().getStringExtra("Key");
        assertTrue(person.startsWith(m2.faceDir + "/") && new File(person).isFile());
        shadowOf(m2).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(m1).getResultIntent());
        ImageViewFragment persons = (ImageViewFragment) m2.pageAdapter.getItem(1);
        // The new person is listed at cell 1, right after the editor cell.
        assertEquals(1, persons.indexOfIcon(person));
        tap(m2, 1, 1); // worn: the whole figure in body1's place, with its face
        assertEquals(0xFF8C5028, m2.faceView.getBitmap().getPixel(281, 123)); // an eye
        assertEquals(0xFFFFE0C4, m2.faceView.getBitmap().getPixel(270, 560)); // a foot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        m2.findViewById(R.id.btn_edit_face).performClick(); // a second person, by the face button
        open = shadowOf(m2).getNextStartedActivityForResult();
        MengActivity1 second = face(open.intent);
        second.findViewById(R.id.btn_save_person).performClick();
        ShadowDialog.getLatestDialog().findViewById(CONFIRM).performClick();
        shadowOf(m2).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        // The newer person takes cell 1 and pushes the first to cell 2, and the selection mark
        // moves with it from 1 to 2.
        assertEquals(2, persons.indexOfIcon(person));
        assertEquals(2, persons.getAdapter().getSelect()); // the mark stays on the person worn
    }

    @Test
    public void ownBackgroundIsPickedCopiedDrawnListedAndDeletedByLongPress() throws Exception {
        MengActivity2 m2 = Host.launchM2().get();
        ImageViewBgFragment page = (ImageViewBgFragment) m2.pageAdapter.getItem(0);
        Host.waitFor(() -> page.gridView2 != null);
        GridView grid = page.gridView2;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        IntentForResult pick = shadowOf(m2).getNextStartedActivityForResult();
        assertEquals(11, pick.requestCode);
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = new File(m2.getCacheDir(), "photo.png");
        // A 600 × 600 all-red PNG in the cache dir is returned as the picked photo, as a one-item
        // string list under the result extra.
        Bitmap red = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(m2).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // M2 copies the picked file byte for byte into the background folder, draws it so that
        // pixel (2, 2) is red, and lists the copy at cell 1.
        File[] copies = new File(TimeFormat.getBgDir(m2)).listFiles();
        assertEquals(1, copies.length);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copies[0].toPath()));
        assertEquals(Color.RED, m2.faceView.getBitmap().getPixel(2, 2));
        assertEquals(1, page.indexOfIcon(copies[0].getPath()));
        // Wearing bg2 at cell 3 before the deletion lets the last check follow the selection mark.
        grid.performItemClick(grid.getChildAt(3), 3, 3); // bg2 worn
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        // Item 0 of the long-press menu deletes the copy: the file goes, its cell goes, and bg2
        // moves from cell 3 to cell 2 together with its mark.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(copies[0].exists());
        assertEquals(-1, page.indexOfIcon(copies[0].getPath()));
        assertEquals(2, page.getAdapter().getSelect()); // the mark stays on bg2
    }

    @Test
    public void outfitWrittenUnderTempComesBackAfterRecreation() throws Exception {
        ActivityController<MengActivity2> c = Host.launchM2();
        tap(c.get(), 2, 1);
        List<String> worn = names(MengActivity2.senceList);
        // After recreation the worn list is found under temp in DataStore, and the new activity
        // must show the same list with the dress mark on cell 1.
        c.recreate();
        assertEquals(worn, names((List<SenceData>) DataStore.getInstance(c.get()).read("temp")));
        MengActivity2 again = c.get();
        Host.waitFor(() -> again.pager.getAdapter() != null && !MengActivity2.senceList.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(worn, names(MengActivity2.senceList));
        ImageViewFragment dresses = (ImageViewFragment) again.pageAdapter.getItem(2);
        assertEquals(1, dresses.getAdapter().getSelect());
        tap(again, 2, 2); // the live screen's grid wears dress 3
        // The recreated activity's own grid must redraw the picture: this colour at (300, 350)
        // belongs to dress 3, and the mark moves to 2.
        assertEquals(0xFF9664D2, again.faceView.getBitmap().getPixel(300, 350));
        assertEquals(2, dresses.getAdapter().getSelect());
    }

    /** The sign-in shows once per day key; its reward follows the days signed in and a watched video doubles it. */
    @Test
    public void signInShowsOncePerDayAndPaysTheDaysRewardDoubledByVideo() throws Exception {
        // Two days signed in, day key 1 set and day key 0 unset, so the dialog shows with times 2.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ANDROID_UTIL_CODE", 0);
        prefs.edit().putInt("loginDay", 2).putBoolean(TimeFormat.getDayKey(1), true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MengActivity1.class);
        face(intent);
        assertEquals(2, ((SignInDialog) ShadowDialog.getLatestDialog()).times);
        signIn(CONFIRM);
        // Confirming the sign-in and then the video offer pays twice REWARDS[2] and raises
        // loginDay from 2 to 3.
        Host.waitFor(() -> prefs.getInt("coin", 0) == 2 * SignInDialog.REWARDS[2]);
        assertEquals(3, prefs.getInt("loginDay", 0));
        assertTrue(prefs.getBoolean(TimeFormat.getDayKey(0), false));
        // A second start under the same day key must not add another SignInDialog to the shown
        // dialogs.
        face(intent);
        int signIns = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            signIns += d instanceof SignInDialog ? 1 : 0;
        }
        assertEquals(1, signIns);
    }

    /** The face editor started with that intent, its default face drawn. */
    private static MengActivity1 face(Intent intent) throws Exception {
        // placedItems is static, so a previous editor's items would meet the wait below at once.
        MengActivity1.placedItems.clear();
        MengActivity1 m1 = Host.<MengActivity1>start(intent).get();
        Host.waitFor(() -> m1.viewPager.getAdapter() != null && !MengActivity1.placedItems.isEmpty());
        return m1;
    }

    /** Takes today's sign-in, then answers the offer to double it with a video. */
    private static void signIn(int videoAnswer) {
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof SignInDialog);
        // The offer to double the reward must be the latest dialog once the sign-in is confirmed.
        signIn.findViewById(CONFIRM).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof RewardTipDialog);
        offer.findViewById(videoAnswer).performClick();
    }

    private static void tap(MengActivity2 m2, int page, int cell) throws Exception {
        // Switches the pager to the page, then waits for its fragment's grid to exist; no looper
        // idle follows the click.
        m2.tabViews[page].performClick();
        ImageViewFragment f = (ImageViewFragment) m2.pageAdapter.getItem(page);
        Host.waitFor(() -> f.gridView != null);
        f.gridView.performItemClick(f.gridView.getChildAt(cell), cell, cell);
    }

    private static List<String> names(List<SenceData> list) {
        List<String> names = new ArrayList<>();
        for (SenceData d : list) {
            names.add(d.sencePos + ":" + d.Filename);
        }
        return names;
    }
}

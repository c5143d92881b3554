package cn.qz.dressup.twins.lolita;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;

/** The host's part of a run under Robolectric: media info, the launcher intent, M2 from it, waiting, a screenshot. */
public final class Host {
    private Host() {
    }

    /**
     * Tells Robolectric's media player what the sounds are: long tracks (a looping short clip floods
     * Robolectric's player with events).
     */
    public static void mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** A fresh event bus, as a fresh app process has (an event still queued when a test ends is lost). */
    public static void freshBus() throws Exception {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The launcher intent of the manifest. */
    public static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** M2 from the launcher, its outfit and grids shown (a fresh process starts with an empty static outfit). */
    public static ActivityController<MengActivity2> launchM2() throws Exception {
        MengActivity2.senceList.clear();
        ActivityController<MengActivity2> c = start(launchIntent());
        MengActivity2 m2 = c.get();
        waitFor(() -> m2.pager.getAdapter() != null && !MengActivity2.senceList.isEmpty());
        return c;
    }

    /** Starts the activity an intent names and waits for its screen to be set up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        mediaInfo();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller;
    }

    /** Runs the main looper until background work and what it posts are done. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (or fails after a few seconds). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.call()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** Destroys the activities a test started (one a test has already finished may refuse) and runs what is queued. */
    public static void closeAll(List<ActivityController<?>> started) {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Renders a view to a PNG file and returns the bitmap. */
    public static Bitmap screenshot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}

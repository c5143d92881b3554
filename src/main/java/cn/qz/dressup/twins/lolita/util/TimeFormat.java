package cn.qz.dressup.twins.lolita.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time texts, day keys, storage folders and picture files.
 */
public class TimeFormat {

    /** ms as "mm:ss", e.g. 61000 gives "01:01". Negative values give "00:00". */
    public static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Folder of the app's own pictures (saved works, persons, backgrounds). */
    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Folder of the user's own backgrounds; created when missing. */
    public static String getBgDir(Context context) {
        File dir = new File(getStoragePath(context), "bg");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** A key per calendar day, "yyyyMMdd", of the day daysAgo days before today. */
    public static String getDayKey(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    /** Writes the bitmap as PNG to path (parent folders are created). */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Offers the picture at path to other apps (ACTION_SEND through a chooser). */
    public static void shareImage(String path, Activity activity) {
        Uri uri = null;
        try {
            // A content Uri from the media store can be read by the receiving app.
            String inserted = MediaStore.Images.Media.insertImage(activity.getContentResolver(), path,
                    new File(path).getName(), null);
            if (inserted != null) {
                uri = Uri.parse(inserted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            uri = Uri.fromFile(new File(path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}

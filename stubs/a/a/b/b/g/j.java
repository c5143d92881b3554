// Stand-in for an outside image/file utility class (obfuscated name kept): bitmap of an asset or file path, file copy.
package a.a.b.b.g;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class j {

    /** Bitmap of path: a file when the path is absolute, else an asset; null when it cannot be read. */
    public static Bitmap h0(Context context, String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w("j", "cannot read " + path, e);
            return null;
        }
    }

    /** Same as h0: bitmap of an asset or absolute file path. */
    public static Bitmap i0(Context context, String path) {
        return h0(context, path);
    }

    /** Copies the file from into to (creating to's folder); true when copied. */
    public static boolean h(File to, File from) {
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.w("j", "cannot copy " + from + " to " + to, e);
            return false;
        }
    }
}

package cn.qz.dressup.twins.lolita.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: request() answers at once when every permission is held, else asks the
 * user and keeps the callback until the activity hands the answer to handlePermissionsResult()
 * (BaseActivity.onRequestPermissionsResult does).
 */
public class PermissionUtils {

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    private static final SparseArray<Callback> pending = new SparseArray<>();

    public static void request(Activity activity, int requestCode, String[] permissions, Callback callback) {
        boolean held = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                held = false;
                break;
            }
        }
        if (held) {
            callback.onGranted();
            return;
        }
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Hands the user's answer to the callback waiting for requestCode (if any). */
    public static void handlePermissionsResult(int requestCode, int[] grantResults) {
        Callback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}

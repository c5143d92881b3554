package dressup.app.core.lib.shared.util;

import android.content.res.Resources;

/**
 * Screen size without a Context.
 */
public class ScreenUtil {

    /**
     * The screen width in pixels, from the system display metrics.
     */
    public static int getScreenSize() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

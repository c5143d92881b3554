package lib.core.app.base.common.density;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen adaptation by display density. */
public class DensityUtil {

    /**
     * Scales the Context's display metrics so that the screen is designWidth dp wide (text keeps
     * the system's font scale).
     */
    public static void setDensity(Context context, int designWidth) {
        if (context == null) {
            return;
        }
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float fontScale = system.scaledDensity / system.density;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.widthPixels / (float) designWidth;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }
}

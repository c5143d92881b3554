/*
 * Checks that three density-aware views each rescale the shared DisplayMetrics for a 1080-px-wide
 * design: a DFragment when its view is created, a DRecyclerView on measure and on
 * setOverScrollMode, and a DWebView on setOverScrollMode.
 */
package cn.qz.dressup.twins.lolita;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.qz.dressup.twins.lolita.base.densityview.DFragment;
import cn.qz.dressup.twins.lolita.base.densityview.DRecyclerView;
import cn.qz.dressup.twins.lolita.base.densityview.DWebView;

/** Job 19: DFragment (view creation), DRecyclerView (measure, over-scroll mode), DWebView (over-scroll mode) set a 1080-wide density. */
@RunWith(RobolectricTestRunner.class)
public class DensityViewsTest {

    @Test
    public void densityViewsSetTheDensityForA1080WideDesign() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        // The expected density: a 540-px-wide screen gives 0.5, and densityDpi then becomes
        // (int)(160 × 0.5) = 80.
        float want = dm.widthPixels / 1080f;

        // Density is forced back to 1 before each step, so each assertion proves that this step
        // set it again.
        dm.density = 1;
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DFragment()).commitNow();
        assertEquals(want, dm.density, 1e-6);
        assertEquals((int) (DisplayMetrics.DENSITY_DEFAULT * want), dm.densityDpi);

        DRecyclerView list = new DRecyclerView(a);
        dm.density = 1;
        // A height spec of 0 means UNSPECIFIED mode with size 0; only the call to measure matters
        // here.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
        assertEquals(want, dm.density, 1e-6);
        dm.density = 1;
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        assertEquals(want, dm.density, 1e-6);

        DWebView web = new DWebView(a);
        dm.density = 1;
        web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        assertEquals(want, dm.density, 1e-6);
    }
}

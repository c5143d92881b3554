/*
 * Starts the app's launch intent and checks that MengActivity2 comes up with one tab and one pager
 * page per layer config, a worn outfit, 0 coins and a face bitmap, and saves a screenshot of the
 * window.
 */
package cn.qz.dressup.twins.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.qz.dressup.twins.lolita.ui.activity.MengActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 1: the launcher starts the whole-body screen; writes target/start-screen.png (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTabsGridsOutfitAndCoins() throws Exception {
        Intent launch = Host.launchIntent();
        assertEquals(MengActivity2.class.getName(), launch.getComponent().getClassName());
        MengActivity2 m2 = Host.<MengActivity2>start(launch).get();
        // Pages and the outfit load after start, so the checks wait for both.
        Host.waitFor(() -> m2.pager.getAdapter() != null && !m2.senceList.isEmpty());
        assertEquals(m2.layerConfigs.size(), m2.pager.getAdapter().getCount());
        assertEquals(m2.layerConfigs.size(), m2.tabViews.length);
        assertNotNull(m2.tabViews[0].getParent());
        // No coins are stored at the start, so the label shows 0.
        assertEquals(String.valueOf(0), m2.coinText.getText().toString());
        Host.screenshot(m2.getWindow().getDecorView(), new File("target/start-screen.png"));
        assertTrue(m2.faceView.getBitmap() != null);
    }
}

/*
 * Checks under Robolectric that the splash screen hands over to MainActivity after its wait, and
 * that it starts nothing while stopped until it is brought back. Each test first clears the app's
 * static singletons through TestSupport, so no state carries over from an earlier test.
 */
package com.calvario.calvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;

import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.StartUpActivity;
import com.calvario.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void splashOpensMainActivityOnItsHomeTab() throws Exception {
        StartUpActivity splash = Robolectric.setupActivity(StartUpActivity.class);
        // Advances the main looper's clock by 3000 ms, running any work the splash posted that
        // falls due within that time.
        Host.idleFor(3000);
        assertTrue(splash.isFinishing());

        // Host.startNext builds the activity from the intent the splash asked for last, as the
        // system would.
        MainActivity main = (MainActivity) Host.startNext(splash);
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        assertEquals(0, tabHost.getCurrentTab());
    }

    @Test
    public void leavingTheSplashOpensNothingUntilItComesBack() throws Exception {
        ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class).setup();
        // The splash is stopped before its wait runs out.
        controller.pause().stop();
        Host.idleFor(3000);
        // While it is stopped, letting the time pass must not start another activity.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Restarting and resuming brings the splash back; after another 3000 ms it must have asked
        // for MainActivity.
        controller.restart().resume();
        Host.idleFor(3000);
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Runs the README example under Robolectric. It grants the camera permission, turns on every
 * user-status option and initializes a tracker. If the callback receives a tracker, it registers a
 * gaze printer and starts tracking. A latch released at the end of the callback lets the test wait
 * up to ten seconds.
 */
package camp.visual.gazetracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import camp.visual.gazetracker.callback.GazeCallback;
import camp.visual.gazetracker.constant.UserStatusOption;
import camp.visual.gazetracker.device.GazeDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The README's example: an app's part, played on Robolectric. Run it alone with
 * mvn -B -ntp test -Dtest=GazeTrackerExample
 */
@RunWith(RobolectricTestRunner.class)
public class GazeTrackerExample {

    @Test
    public void startTracker() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UserStatusOption userStatusOption = new UserStatusOption();
        userStatusOption.useAll();
        CountDownLatch initialized = new CountDownLatch(1);

        // The placeholder key goes to the licence check as written. The test only asserts that the
        // callback ran, not that initialization succeeded, so a null tracker with an error also
        // passes.
        GazeTracker.initGazeTracker(app, new GazeDevice(), "YOUR-LICENSE-KEY", (gazeTracker, error) -> {
            System.out.println("onInitialized: tracker " + gazeTracker + ", error " + error);
            if (gazeTracker != null) {
                // The cast gives the lambda a functional interface to implement, which makes it a
                // GazeCallback.
                gazeTracker.setCallbacks((GazeCallback) gazeInfo -> System.out.println("gaze " + gazeInfo.gazePoint));
                gazeTracker.startTracking();
            }
            initialized.countDown();
        }, userStatusOption);

        assertTrue(initialized.await(10, TimeUnit.SECONDS));
    }
}

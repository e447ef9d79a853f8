/*
 * Checks the two ways initialization fails, and that a tracker left uninitialized ignores its
 * calls. initialize starts a tracker with a made-up key and waits up to ten seconds for the
 * callback, queueing its tracker and error as a pair. The first test runs both failures in order:
 * first without the camera permission, then with the permission but a key the licence check
 * refuses.
 */
package camp.visual.gazetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import camp.visual.gazetracker.constant.CalibrationModeType;
import camp.visual.gazetracker.constant.InitializationErrorType;
import camp.visual.gazetracker.device.GazeDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GazeTrackerInitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A capacity of 2 covers the two initializations of the first test. add throws if a third
     * result arrives before the others are read.
     */
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(2);

    private Object[] initialize() throws InterruptedException {
        GazeTracker.initGazeTracker(app, new GazeDevice(), "any key",
                (gazeTracker, error) -> results.add(new Object[] {gazeTracker, error}), null);
        // Returns null if no callback arrives within ten seconds, and the test then fails with a
        // NullPointerException when it indexes the result.
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void initializationNeedsTheCameraPermissionAndAValidKey() throws InterruptedException {
        Object[] denied = initialize();
        assertNull(denied[0]);
        assertEquals(InitializationErrorType.ERROR_CAMERA_PERMISSION, denied[1]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Object[] refused = initialize();
        assertNull(refused[0]);
        assertEquals(InitializationErrorType.AUTH_INVALID_KEY, refused[1]);
        // the refused tracker releases itself: camera container and life thread end
        assertTrue(TestDevice.threadsEnd("lifeThread2", "CameraThread", "CameraLifeThread"));
    }

    @Test
    public void callsBeforeInitializationAreIgnored() throws Exception {
        // without the camera permission the construction stops before any initialization
        GazeTracker tracker = TrackerHarness.newTracker((gazeTracker, error) -> { }, null);
        // Each call on the uninitialized tracker does nothing or returns false, rather than
        // throwing.
        tracker.startTracking();
        assertFalse(tracker.isTracking());
        assertFalse(tracker.isCalibrating());
        assertFalse(tracker.setTrackingFPS(10));
        assertFalse(tracker.startCalibration(CalibrationModeType.ONE_POINT, 0, 0, 10, 10));
        assertFalse(tracker.startCollectSamples());
        assertFalse(tracker.setCalibrationData(new double[] {0, 0}));
        assertFalse(tracker.setCameraPreview(null));
    }
}

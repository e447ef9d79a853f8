/*
 * Runs the tracker against Robolectric's camera and checks the camera's life cycle through the
 * status callback. The tests cover starting and stopping, a disconnect, a device error, a preview
 * view joining the capture session, and release. Status events, plus the session notice in the
 * preview test, go into one queue read with five-second polls. The harness waits for the camera
 * thread wherever a start must finish before the next step, and the @After method releases the
 * harness.
 */
package camp.visual.gazetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.TextureView;

import camp.visual.gazetracker.callback.StatusCallback;
import camp.visual.gazetracker.camera.CameraCallback;
import camp.visual.gazetracker.constant.StatusErrorType;
import camp.visual.libgaze.Gaze;
import camp.visual.libgaze.image.VCImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Jobs 2, 3 and 9, behind the licence check, with Robolectric's camera as the device. */
@RunWith(RobolectricTestRunner.class)
public class GazeTrackerTrackingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private TrackerHarness harness;
    private GazeTracker tracker;

    /**
     * onStopped puts the error type itself into the queue, so tests compare the polled event with
     * StatusErrorType values. onStarted adds the string "started" instead.
     */
    private final StatusCallback statusCallback = new StatusCallback() {
        @Override public void onStarted() { events.add("started"); }
        @Override public void onStopped(StatusErrorType error) { events.add(error); }
    };

    private void start() throws Exception {
        harness = TrackerHarness.start(null);
        tracker = harness.tracker;
        tracker.setStatusCallback(statusCallback);
    }

    @After
    public void release() throws Exception {
        if (harness != null) {
            harness.release();
        }
    }

    private Object nextEvent() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    /** Waits for onStarted, and for the camera's life thread to finish opening the camera. */
    private void awaitStarted() throws Exception {
        assertEquals("started", nextEvent());
        harness.awaitCameraThread();
    }

    @Test
    public void trackingOpensAndClosesTheFrontCamera() throws Exception {
        start();
        assertFalse(tracker.isTracking());
        tracker.startTracking();
        awaitStarted();
        assertTrue(tracker.isTracking());
        tracker.stopTracking();
        // A normal stop reports ERROR_NONE and ends tracking.
        assertEquals(StatusErrorType.ERROR_NONE, nextEvent());
        assertFalse(tracker.isTracking());

        tracker.startTracking();
        awaitStarted();
        // A camera disconnect stops tracking with ERROR_CAMERA_INTERRUPT, and a device error stops
        // it with ERROR_CAMERA_START.
        shadowOf(context.getSystemService(CameraManager.class)).triggerDisconnect();
        assertEquals(StatusErrorType.ERROR_CAMERA_INTERRUPT, nextEvent());
        assertFalse(tracker.isTracking());

        // The camera thread has to finish handling the disconnect before tracking starts again.
        harness.awaitCameraThread();
        tracker.startTracking();
        awaitStarted();
        harness.cameraError(CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
        assertEquals(StatusErrorType.ERROR_CAMERA_START, nextEvent());
        assertFalse(tracker.isTracking());
    }

    @Test
    public void previewRebuildsTheCaptureSession() throws Exception {
        start();
        CameraCallback trackerCallback = harness.cameraCallback;
        // The wrapper forwards every camera event to the tracker's own callback except
        // onSessionConfigured. Instead of forwarding that one, it turns it into a queue event, so
        // the test can see each capture session being built.
        harness.container.setCameraCallback(new CameraCallback() {
            @Override public void onPreviewFrame(long timestamp, VCImage image) { trackerCallback.onPreviewFrame(timestamp, image); }
            @Override public void onSessionConfigured() { events.add("configured"); }
            @Override public void onSessionAborted() { trackerCallback.onSessionAborted(); }
            @Override public void onOpened() { trackerCallback.onOpened(); }
            @Override public void onClosed() { trackerCallback.onClosed(); }
            @Override public void onDisconnect() { trackerCallback.onDisconnect(); }
            @Override public void onError(int error) { trackerCallback.onError(error); }
        });
        // Robolectric's capture session can't abort captures, so the preview changes while the
        // camera is closed, and the next session is built with or without it
        List<Size> previewSizes = new ArrayList<>();
        TextureView view = new TextureView(context);
        // The texture records each buffer size the tracker sets on it, which is how the test sees
        // the preview join the session.
        view.setSurfaceTexture(new SurfaceTexture(false) {
            @Override public void setDefaultBufferSize(int width, int height) { previewSizes.add(new Size(width, height)); }
        });
        // A null view is refused, and a real view is accepted while the camera is closed.
        assertFalse(tracker.setCameraPreview(null));
        assertTrue(tracker.setCameraPreview(view));
        tracker.startTracking();
        awaitStarted();
        assertEquals("configured", nextEvent());
        // The preview buffer takes the camera's 640x480 frame size.
        assertEquals(Arrays.asList(new Size(640, 480)), previewSizes);
        tracker.stopTracking();
        assertEquals(StatusErrorType.ERROR_NONE, nextEvent());

        // Without the preview, the next session is still configured but the texture gets no new
        // buffer size, so the list stays at one entry.
        tracker.removeCameraPreview();
        tracker.startTracking();
        awaitStarted();
        assertEquals("configured", nextEvent());
        assertEquals(1, previewSizes.size());
    }

    @Test
    public void releaseEndsCameraAndEngineOnce() throws Exception {
        start();
        tracker.startTracking();
        awaitStarted();

        // Release ends the camera, life, gaze and calibration threads. After that, both the
        // tracker and its engine throw IllegalStateException when used.
        GazeTracker.deinitGazeTracker(tracker);
        assertTrue(TestDevice.threadsEnd("lifeThread2", "CameraThread", "CameraLifeThread", "GazeThread", "CalibrationThread"));
        assertThrows(IllegalStateException.class, tracker::startTracking);
        assertThrows(IllegalStateException.class, tracker::isCalibrating);
        assertThrows(IllegalStateException.class, () -> harness.gaze.isCalibrating());
        // a second release does nothing
        GazeTracker.deinitGazeTracker(tracker);
        // Deinitializing the engine directly still returns true after the tracker has released it.
        assertTrue(Gaze.deinitGaze(harness.gaze));
    }
}

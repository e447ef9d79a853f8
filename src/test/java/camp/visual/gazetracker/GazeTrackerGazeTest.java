/*
 * Feeds synthetic frames to a started tracker and checks what its callbacks report. The checks
 * cover gaze points and raw frames, the calibration flow and its saved data, user-status events
 * over time, frame thinning by tracking rate, and which callbacks receive events. Every callback
 * pushes into one shared queue. Single events are read with a five-second poll, and batches are
 * read only after the harness waits for the gaze thread. Each test builds its tracker through
 * TrackerHarness, and the @After method releases it.
 */
package camp.visual.gazetracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import camp.visual.gazetracker.callback.CalibrationCallback;
import camp.visual.gazetracker.callback.GazeCallback;
import camp.visual.gazetracker.callback.ImageCallback;
import camp.visual.gazetracker.callback.UserStatusCallback;
import camp.visual.gazetracker.constant.AccuracyCriteria;
import camp.visual.gazetracker.constant.CalibrationModeType;
import camp.visual.gazetracker.constant.UserStatusOption;
import camp.visual.gazetracker.gaze.GazeInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 4 to 8, 10 and 11, behind the licence check. The display is 320x470 pixels at 160 dpi and
 * the camera's frames 640x480: a dark spot at (160, 120) looks at (80, 117.5) on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GazeTrackerGazeTest {
    /**
     * Screen pixels per millimetre at 160 dpi, since an inch is 25.4 mm. It turns pixel offsets
     * into the millimetres of the calibration data.
     */
    private static final float PPM = 160f / 25.4f;

    /**
     * The callbacks fill this queue and the test thread reads it, so it has to be a thread-safe
     * queue.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private TrackerHarness harness;
    private GazeTracker tracker;

    private void start(UserStatusOption userStatusOption) throws Exception {
        harness = TrackerHarness.start(userStatusOption);
        tracker = harness.tracker;
    }

    @After
    public void release() throws Exception {
        if (harness != null) {
            harness.release();
        }
    }

    private static void assertPoint(float x, float y, PointF point) {
        assertEquals(x, point.x, 1e-2f);
        assertEquals(y, point.y, 1e-2f);
    }

    /**
     * Returns null if no event arrives within five seconds, and throws ClassCastException if the
     * next event is not a GazeInfo.
     */
    private GazeInfo nextGaze() throws InterruptedException {
        return (GazeInfo) events.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Waiting for the gaze thread first means the drained list holds every event from the frames
     * already fed, rather than racing them.
     */
    private List<Object> drainEvents() throws Exception {
        harness.awaitGazeThread();
        List<Object> drained = new ArrayList<>();
        events.drainTo(drained);
        return drained;
    }

    @Test
    public void framesGiveGazePointsInScreenPixelsAfterTheRawFrame() throws Exception {
        start(null);
        tracker.setCallbacks((GazeCallback) events::add, (ImageCallback) (timestamp, frame) -> events.add(frame));

        // A dark spot at (160, 120) maps to (80, 117.5): x is scaled by 320/640 and y by 470/480.
        // The second frame confirms this, with (480, 360) mapping to (240, 352.5).
        harness.frame(1000, TestDevice.frame(160, 120));
        // The image callback fires before the gaze callback for the same frame, so the raw frame
        // is polled first.
        byte[] frame = (byte[]) events.poll(5, TimeUnit.SECONDS);
        // A 640x480 YUV 4:2:0 frame holds 640*480 luma bytes plus a quarter of that for each
        // chroma plane, 460800 bytes in all. The dark pixel keeps its value of 10 in the row-major
        // luma plane.
        assertEquals(TestDevice.WIDTH * TestDevice.HEIGHT * 3 / 2, frame.length);
        assertEquals(10, frame[120 * TestDevice.WIDTH + 160]);
        GazeInfo gaze = nextGaze();
        assertTrue(gaze.isValid());
        assertEquals(1000, gaze.timestamp);
        assertPoint(80f, 117.5f, gaze.gazePoint);
        assertPoint(160f, 120f, gaze.movementPoint);

        harness.frame(1033, TestDevice.frame(480, 360));
        assertTrue(events.poll(5, TimeUnit.SECONDS) instanceof byte[]);
        assertPoint(240f, 352.5f, nextGaze().gazePoint);

        harness.frame(1066, TestDevice.frame(-1, 0));
        assertTrue(events.poll(5, TimeUnit.SECONDS) instanceof byte[]);
        // A frame with no dark spot gives a gaze that is not valid.
        assertFalse(nextGaze().isValid());
    }

    @Test
    public void calibrationReportsTargetsProgressAndData() throws Exception {
        start(null);
        List<PointF> targets = new ArrayList<>();
        List<Float> progress = new ArrayList<>();
        tracker.setCalibrationCallback(new CalibrationCallback() {
            @Override public void onCalibrationNextPoint(float x, float y) {
                targets.add(new PointF(x, y));
                tracker.startCollectSamples();
            }
            @Override public void onCalibrationProgress(float value) { progress.add(value); }
            @Override public void onCalibrationFinished(double[] calData) { events.add(calData); }
        });
        // The region is given as left, top, right, bottom. A right edge of 321 runs past the
        // 320-pixel-wide display, so the call is refused and calibration does not start.
        assertFalse(tracker.startCalibration(CalibrationModeType.FIVE_POINT, AccuracyCriteria.LOW, 0, 0, 321, 470));
        assertFalse(tracker.isCalibrating());

        // The first target, the region's centre (160, 235), is reported inside startCalibration
        // before any frame arrives. The callback answers every target with startCollectSamples.
        assertTrue(tracker.startCalibration(CalibrationModeType.FIVE_POINT, AccuracyCriteria.LOW, 40, 60, 280, 410));
        assertTrue(tracker.isCalibrating());
        assertEquals(1, targets.size());
        assertPoint(160f, 235f, targets.get(0));
        // Each of the 25 frames adds one progress report, rising by 0.04 from 0.04 up to 1. The
        // four later targets are the corners of the region.
        for (int i = 0; i < 25; i++) {
            harness.frame(1000 + 33 * i, TestDevice.frame(160, 120));
        }
        assertEquals(5, targets.size());
        assertPoint(40f, 60f, targets.get(1));
        assertPoint(280f, 60f, targets.get(2));
        assertPoint(40f, 410f, targets.get(3));
        assertPoint(280f, 410f, targets.get(4));
        assertEquals(25, progress.size());
        assertEquals(0.04f, progress.get(0), 1e-6f);
        assertEquals(1f, progress.get(24), 1e-6f);
        assertFalse(tracker.isCalibrating());
        // the mean offset between the targets and the gaze, in camera millimetres
        double[] data = (double[]) events.poll(5, TimeUnit.SECONDS);
        // The five targets average (160, 235) while the gaze stays at (80, 117.5), so the offset
        // is (80, 117.5) pixels. Divided by PPM, that offset gives the data, with the y sign
        // flipped.
        assertArrayEquals(new double[] {80 / PPM, -117.5 / PPM}, data, 1e-3);

        // The short form starts a one-point calibration. Stopping it ends calibration, and the
        // frame after that adds no progress.
        assertTrue(tracker.startCalibration(CalibrationModeType.ONE_POINT));
        assertTrue(tracker.isCalibrating());
        tracker.stopCalibration();
        assertFalse(tracker.isCalibrating());
        harness.frame(2000, TestDevice.frame(160, 120));
        assertEquals(25, progress.size());
    }

    @Test
    public void restoredCalibrationDataMovesLaterGazePoints() throws Exception {
        start(null);
        tracker.setCalibrationCallback(new CalibrationCallback() {
            @Override public void onCalibrationNextPoint(float x, float y) { tracker.startCollectSamples(); }
            @Override public void onCalibrationProgress(float value) { }
            @Override public void onCalibrationFinished(double[] calData) { events.add(calData); }
        });
        // The single target is this region's centre (150, 250), and five frames with the spot
        // complete the calibration.
        tracker.startCalibration(CalibrationModeType.ONE_POINT, AccuracyCriteria.LOW, 100, 200, 200, 300);
        for (int i = 0; i < 5; i++) {
            harness.frame(1000 + 33 * i, TestDevice.frame(160, 120));
        }
        double[] data = (double[]) events.poll(5, TimeUnit.SECONDS);
        // Lets the gaze thread finish the calibration frames, so none of their gaze results reach
        // the callback registered next.
        harness.awaitGazeThread();
        tracker.setGazeCallback(events::add);

        // Zero data removes the correction, and the gaze falls back to (80, 117.5). The saved data
        // then moves the same spot onto the calibration target (150, 250).
        assertTrue(tracker.setCalibrationData(new double[] {0, 0}));
        harness.frame(2000, TestDevice.frame(160, 120));
        assertPoint(80f, 117.5f, nextGaze().gazePoint);
        assertTrue(tracker.setCalibrationData(data));
        harness.frame(2033, TestDevice.frame(160, 120));
        assertPoint(150f, 250f, nextGaze().gazePoint);
    }

    @Test
    public void userStatusFollowsTheFaceOverTime() throws Exception {
        UserStatusOption option = new UserStatusOption();
        option.useAll();
        start(option);
        tracker.setAttentionInterval(1000);
        tracker.setUserStatusCallback(new UserStatusCallback() {
            @Override public void onAttention(long timestampMs, long totalCnt, float score) {
                events.add("attention " + timestampMs + " " + totalCnt + " " + score);
            }
            @Override public void onBlink(long timestampMs, boolean isBlinkLeft, boolean isBlinkRight,
                                          boolean isBlink, float eyeOpenness) {
                events.add("blink " + timestampMs + " " + isBlinkLeft + " " + isBlinkRight + " " + isBlink + " " + eyeOpenness);
            }
            @Override public void onDrowsiness(long timestampMs, boolean isDrowsiness) {
                events.add("drowsiness " + timestampMs + " " + isDrowsiness);
            }
        });
        // With a 1000 ms interval, the only attention report comes at 2400 and counts the 5 frames
        // since 1000. Two of those frames show the eyes, which gives a score of 0.4.
        harness.frame(1000, TestDevice.frame(160, 120));
        harness.frame(1200, TestDevice.frame(160, 120));
        // Frames without the spot read as closed eyes, with every blink flag true and openness 0.
        // Drowsiness turns true only at 2400, after the eyes have stayed closed since 1400.
        harness.frame(1400, TestDevice.frame(-1, 0));
        harness.frame(1600, TestDevice.frame(-1, 0));
        harness.frame(2400, TestDevice.frame(-1, 0));

        // At 2400, the attention report comes before the blink and drowsiness reports for the same
        // frame.
        assertEquals(Arrays.asList(
                "blink 1000 false false false 1.0", "drowsiness 1000 false",
                "blink 1200 false false false 1.0", "drowsiness 1200 false",
                "blink 1400 true true true 0.0", "drowsiness 1400 false",
                "blink 1600 true true true 0.0", "drowsiness 1600 false",
                "attention 2400 5 0.4", "blink 2400 true true true 0.0", "drowsiness 2400 true"), drainEvents());
        assertEquals(0.4f, tracker.getAttentionScore(), 1e-6f);
    }

    @Test
    public void trackingRateThinsTheFrames() throws Exception {
        start(null);
        assertTrue(tracker.setTrackingFPS(10));
        assertFalse(tracker.setTrackingFPS(0));
        assertFalse(tracker.setTrackingFPS(31));
        tracker.setGazeCallback(gazeInfo -> events.add(gazeInfo.timestamp));
        // Frames arrive every 50 ms from 1000 to 1200. At 10 fps only frames 100 ms apart are
        // tracked, so 1050 and 1150 are dropped.
        for (long timestamp = 1000; timestamp <= 1200; timestamp += 50) {
            harness.frame(timestamp, TestDevice.frame(160, 120));
        }
        assertEquals(Arrays.asList(1000L, 1100L, 1200L), drainEvents());
        assertTrue(tracker.setTrackingFPS(30));
    }

    @Test
    public void eventsReachExactlyTheCallbacksSet() throws Exception {
        start(null);
        class GazeAndImageCallback implements GazeCallback, ImageCallback {
            @Override public void onGaze(GazeInfo gazeInfo) { events.add("gaze"); }
            @Override public void onImage(long timestamp, byte[] frame) { events.add("image"); }
        }
        // an object of several callback types is registered for the first only
        tracker.setCallbacks(new GazeAndImageCallback());
        harness.frame(1000, TestDevice.frame(160, 120));
        assertEquals(Arrays.asList("gaze"), drainEvents());

        // Adding the image callback keeps the gaze callback, and the image event comes before the
        // gaze event of the same frame.
        tracker.setImageCallback((timestamp, frame) -> events.add("image"));
        harness.frame(1033, TestDevice.frame(160, 120));
        assertEquals(Arrays.asList("image", "gaze"), drainEvents());

        tracker.removeGazeCallback();
        harness.frame(1066, TestDevice.frame(160, 120));
        assertEquals(Arrays.asList("image"), drainEvents());

        tracker.setGazeCallback(gazeInfo -> events.add("gaze"));
        // removeCallbacks clears the gaze callback set just before as well as the image callback,
        // so the next frame reports nothing.
        tracker.removeCallbacks();
        harness.frame(1100, TestDevice.frame(160, 120));
        assertEquals(Arrays.asList(), drainEvents());
    }
}

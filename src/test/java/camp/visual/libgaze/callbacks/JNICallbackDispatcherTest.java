/*
 * Exercises JNICallbackDispatcher by calling its private native-facing methods through reflection
 * and recording what reaches the calibration and user-status callbacks. Calibration events are
 * read straight after each call. User-status events are read only after the gaze thread's handler
 * has run everything posted before.
 */
package camp.visual.libgaze.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import camp.visual.gazetracker.TrackerHarness;
import camp.visual.libgaze.constant.LibUserStatusOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dispatcher's rules, its private methods called as the native engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class JNICallbackDispatcherTest {
    private final JNICallbackDispatcher dispatcher = new JNICallbackDispatcher();
    private final List<String> events = new ArrayList<>();

    @After
    public void deinit() {
        dispatcher.deinit();
    }

    /**
     * Invokes the first declared method with the given name, so overloads are not told apart. If
     * no method has that name, nothing is called and the test goes on.
     */
    private void fromNative(String name, Object... args) throws Exception {
        for (Method method : JNICallbackDispatcher.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(dispatcher, args);
                return;
            }
        }
    }

    /**
     * Posts a marker to the dispatcher's gazeHandler and waits up to five seconds for it, so every
     * status posted earlier has been delivered.
     */
    private List<String> deliveredOnGazeThread() throws Exception {
        Field field = JNICallbackDispatcher.class.getDeclaredField("gazeHandler");
        field.setAccessible(true);
        TrackerHarness.awaitHandler((Handler) field.get(dispatcher));
        return events;
    }

    /**
     * Builds a 12-slot status with slot 5 set to 1 and slot 11 holding the average attention
     * score; all other slots stay zero.
     */
    private static float[] status(float averageAttention) {
        float[] status = new float[12];
        status[5] = 1;
        status[11] = averageAttention;
        return status;
    }

    @Test
    public void samplesAreCollectedOnlyAfterANextPointAndNothingAfterAStop() throws Exception {
        dispatcher.setCalibrationCallback(new ILibCalibrationCallback() {
            @Override public void onCalibrationFinished(double[] result) { events.add("finished"); }
            @Override public void onCalibrationNextPoint(float x, float y) { events.add("point " + x); }
            @Override public void onCalibrationProgress(float progress) { events.add("progress " + progress); }
        });
        // Samples may be collected only while calibrating and once per next point: false before
        // the start, false until a point arrives, true once, then false again.
        assertFalse(dispatcher.setStartCollectSamples());
        dispatcher.setStartCalibration();
        assertTrue(dispatcher.isCalibrating());
        assertFalse(dispatcher.setStartCollectSamples());
        fromNative("onCalibrationNextPoint", 1f, 2f);
        assertTrue(dispatcher.setStartCollectSamples());
        assertFalse(dispatcher.setStartCollectSamples());
        fromNative("onCalibrationProgress", 0.5f);

        // After a stop, progress and next-point calls no longer reach the callback, and no new
        // sample collection is allowed.
        dispatcher.setStopCalibration();
        assertFalse(dispatcher.isCalibrating());
        fromNative("onCalibrationProgress", 0.6f);
        fromNative("onCalibrationNextPoint", 3f, 4f);
        assertFalse(dispatcher.setStartCollectSamples());
        assertEquals(Arrays.asList("point 1.0", "progress 0.5"), events);
    }

    @Test
    public void userStatusReachesOnlyTheOptionsTurnedOn() throws Exception {
        dispatcher.init();
        dispatcher.setUserStatusCallback(new ILibUserStatusCallback() {
            @Override public void onAttention(long timestamp, long frameIndex, float score) {
                events.add("attention " + timestamp + " " + frameIndex + " " + score);
            }
            @Override public void onBlink(long timestamp, boolean left, boolean right, boolean isBlinking, float openness) {
                events.add("blink " + timestamp + " " + isBlinking);
            }
            @Override public void onDrowsiness(long timestamp, boolean isDrowsiness) { events.add("drowsiness"); }
        });
        LibUserStatusOption option = new LibUserStatusOption();
        option.useBlink();
        dispatcher.setUserStatusOption(option);
        // With only blink turned on, the status's attention score is dropped and just the blink is
        // delivered.
        fromNative("onStatus", 0, 1000L, 7L, status(0.5f));
        assertEquals(Arrays.asList("blink 1000 true"), deliveredOnGazeThread());

        events.clear();
        // The option object already given to the dispatcher is changed in place, without a second
        // setUserStatusOption call, and attention is reported from then on.
        option.useAttention();
        // A negative average attention yields no attention event. A score of 0.75 yields one,
        // delivered before the blink for the same frame.
        fromNative("onStatus", 0, 2000L, 8L, status(-1f));
        fromNative("onStatus", 0, 3000L, 9L, status(0.75f));
        assertEquals(Arrays.asList("blink 2000 true", "attention 3000 9 0.75", "blink 3000 true"), deliveredOnGazeThread());
    }
}

/*
 * Drives Camera2Container against a front camera registered with Robolectric. Each CameraCallback
 * call is recorded as a named event in a queue, so a test can wait for opening, session
 * configuration and closing in order. Other tests check how the fps list and the chosen rate
 * follow the camera's ranges, and how sensor timestamps become wall-clock milliseconds.
 */
package camp.visual.gazetracker.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.ImageReader;
import android.util.Range;

import camp.visual.gazetracker.TestDevice;
import camp.visual.libgaze.image.VCImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Camera2ContainerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private Camera2Container container;

    private final CameraCallback callback = new CameraCallback() {
        @Override public void onPreviewFrame(long timestamp, VCImage image) { events.add("frame"); }
        @Override public void onSessionConfigured() { events.add("configured"); }
        @Override public void onSessionAborted() { events.add("aborted"); }
        @Override public void onOpened() { events.add("opened"); }
        @Override public void onClosed() { events.add("closed"); }
        @Override public void onDisconnect() { events.add("disconnect"); }
        @Override public void onError(int error) { events.add("error"); }
    };

    /**
     * Destroys any container a test left behind. A test that destroys its container itself sets
     * the field to null so this step is skipped.
     */
    @After
    public void destroy() {
        if (container != null) {
            container.destroyContainer();
        }
    }

    /**
     * Waits up to five seconds and gives null if no event came, so a missing callback fails the
     * equality check instead of hanging.
     */
    private String nextEvent() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void frontCameraOpensWithASessionAndCloses() throws Exception {
        TestDevice.addFrontCamera();
        container = new Camera2Container(context);
        // The reader made at construction is kept through reflection, so the test can check that
        // configuring a session closes it.
        Field readerField = Camera2Container.class.getDeclaredField("imageReader");
        readerField.setAccessible(true);
        ImageReader firstReader = (ImageReader) readerField.get(container);
        container.setCameraCallback(callback);
        container.openCamera(Camera2Container.LENS_TYPE_FACING_FRONT);
        assertEquals("opened", nextEvent());
        assertEquals("configured", nextEvent());
        // the session's reader replaces the one made at construction, which is closed
        assertThrows(IllegalStateException.class, firstReader::acquireLatestImage);

        // The same container reports closed and can then open the camera again.
        container.closeCamera(false);
        assertEquals("closed", nextEvent());
        container.openCamera(Camera2Container.LENS_TYPE_FACING_FRONT);
        assertEquals("opened", nextEvent());
        assertEquals("configured", nextEvent());

        // destroyed while open, the container closes the camera and ends its threads
        container.destroyContainer();
        // Cleared so the @After method does not destroy the container a second time.
        container = null;
        assertTrue(TestDevice.threadsEnd("CameraThread", "CameraLifeThread"));
    }

    @Test
    public void fpsFollowsTheCamerasRanges() {
        // The four ranges yield the three rates 15, 24 and 30. The default is the fastest, slow
        // gives the lowest and middle gives the one between them.
        TestDevice.addFrontCamera(new Range<>(15, 15), new Range<>(15, 30), new Range<>(24, 24), new Range<>(30, 30));
        container = new Camera2Container(context);
        assertEquals(Arrays.asList(15, 24, 30), container.getAvailableFpsList());
        assertEquals(30, container.getCurrentFps());
        container.setFpsType(Camera2Container.FPS_TYPE_SLOW);
        assertEquals(15, container.getCurrentFps());
        container.setFpsType(Camera2Container.FPS_TYPE_MIDDLE);
        assertEquals(24, container.getCurrentFps());
        // A rate of 20, which lies between the listed rates, is kept as asked. A rate of 60, above
        // the fastest, comes back as 30.
        container.setFpsRate(20);
        assertEquals(20, container.getCurrentFps());
        container.setFpsRate(60);
        assertEquals(30, container.getCurrentFps());
    }

    @Test
    public void middleFpsWithTwoRatesIsTheSlowest() {
        // A single 15-30 range gives two rates, and the middle type then picks the slower one, 15.
        TestDevice.addFrontCamera(new Range<>(15, 30));
        container = new Camera2Container(context);
        container.setFpsType(Camera2Container.FPS_TYPE_MIDDLE);
        assertEquals(15, container.getCurrentFps());
    }

    @Test
    public void frameTimestampsBecomeMonotonicWallClockMilliseconds() throws Exception {
        container = new Camera2Container(context);
        // The private conversion is called directly with sensor nanoseconds. The first call
        // anchors the result to the current wall clock.
        Method toMillis = Camera2Container.class.getDeclaredMethod("setTimestampToUtcMillisecond", long.class);
        toMillis.setAccessible(true);
        long before = System.currentTimeMillis();
        long first = (long) toMillis.invoke(container, 5_000_000_000L);
        assertTrue(first >= before && first <= System.currentTimeMillis());
        // frames closer than a second follow the sensor's spacing, even below a millisecond
        assertEquals(first + 33, (long) toMillis.invoke(container, 5_033_333_333L));
        assertEquals(first + 66, (long) toMillis.invoke(container, 5_066_666_666L));
    }
}

package camp.visual.gazetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.camera2.CameraDevice;
import android.media.Image;
import android.os.Handler;

import camp.visual.gazetracker.calibration.CalibrationHelper;
import camp.visual.gazetracker.callback.GazeInitCallback;
import camp.visual.gazetracker.camera.Camera2Container;
import camp.visual.gazetracker.camera.CameraCallback;
import camp.visual.gazetracker.constant.InitializationErrorType;
import camp.visual.gazetracker.constant.UserStatusOption;
import camp.visual.gazetracker.device.GazeDevice;
import camp.visual.libgaze.Gaze;
import camp.visual.libgaze.callbacks.ILibGazeInitializationCallback;
import camp.visual.libgaze.callbacks.JNICallbackDispatcher;
import camp.visual.libgaze.camera.CameraConfig;
import camp.visual.libgaze.constant.LibUserStatusOption;
import camp.visual.libgaze.image.VCImage;
import camp.visual.libgaze.jni.NativeWrapper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Puts a tracker where a passed licence check would: the stand-in refuses every key, so the
 * tracker's own initialization ends in AUTH_INVALID_KEY, and this helper then hands the tracker a
 * Gaze wired as Gaze.initGaze's success branch does. Reflection serves only that; from there every
 * call goes through the project's code. A front camera is registered with Robolectric's camera,
 * and frames are handed to the camera callback the tracker registered with its Camera2Container.
 */
public final class TrackerHarness {
    /**
     * Written straight into the tracker's currentReleaseState, so both values must keep the
     * tracker's own numbering for that field.
     */
    private static final int RELEASE_NONE = 0;
    private static final int RELEASE_TRY = 1;

    public final GazeTracker tracker;
    public final Camera2Container container;
    public final CameraCallback cameraCallback;
    public final Gaze gaze;
    /**
     * Kept so awaitGazeThread can reach the same gazeHandler the wired Gaze delivers through.
     */
    private final JNICallbackDispatcher dispatcher;

    /**
     * Every member is read by field name, so renaming cameraContainer, cameraCallback or
     * callbackDispatcher in the project makes this throw NoSuchFieldException.
     */
    private TrackerHarness(GazeTracker tracker, Gaze gaze) throws Exception {
        this.tracker = tracker;
        this.gaze = gaze;
        this.container = field(tracker, "cameraContainer");
        this.cameraCallback = field(container, "cameraCallback");
        this.dispatcher = field(gaze, "callbackDispatcher");
    }

    /**
     * Returns only after the tracker has reported ERROR_NONE. A null userStatusOption leaves the
     * engine without a LibUserStatusOption.
     */
    public static TrackerHarness start(UserStatusOption userStatusOption) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both are in place before newTracker below builds the tracker and its Camera2Container.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TestDevice.addFrontCamera();

        // 1. the refusal arrives on the tracker's life thread: the core's release() right after it
        // then returns at once
        CompletableFuture<GazeTracker> created = new CompletableFuture<>();
        // Gets every initialization result except the refusal, so the ERROR_NONE from step 4 is
        // the first entry.
        BlockingQueue<Object[]> initialized = new LinkedBlockingQueue<>();
        GazeInitCallback initCallback = (gazeTracker, error) -> {
            if (error == InitializationErrorType.AUTH_INVALID_KEY) {
                // This can run on the life thread before newTracker has returned, so join blocks
                // until the tracker is known.
                setField(created.join(), "currentReleaseState", RELEASE_TRY);
            } else {
                initialized.add(new Object[] {gazeTracker, error});
            }
        };
        GazeTracker tracker = newTracker(initCallback, userStatusOption);
        created.complete(tracker);

        // 2. once the life thread has run all queued before, the refused Gaze has released its
        // NativeWrapper
        Handler lifeHandler = field(tracker, "lifeHandler");
        // Waits at most 5 seconds and reports no timeout.
        awaitHandler(lifeHandler);
        // Reset only after the life thread is drained. Resetting earlier would let the refused
        // Gaze's queued release() run in full.
        setField(tracker, "currentReleaseState", RELEASE_NONE);

        // 3. a Gaze wired as Gaze.initGaze's success branch does
        Constructor<Gaze> gazeConstructor = Gaze.class.getDeclaredConstructor(Context.class);
        // Gaze's constructor is not public.
        gazeConstructor.setAccessible(true);
        Gaze gaze = gazeConstructor.newInstance(app);
        LibUserStatusOption option = null;
        if (userStatusOption != null) {
            option = new LibUserStatusOption();
            if (userStatusOption.isUseAttention()) {
                option.useAttention();
            }
            if (userStatusOption.isUseBlink()) {
                option.useBlink();
            }
            if (userStatusOption.isUseDrowsiness()) {
                option.useDrowsiness();
            }
        }
        CalibrationHelper calibrationHelper = field(tracker, "calibrationHelper");
        // With zero margins this is the whole display in pixels, 0,0 to 320,470 by default. Its
        // corners become the camera-relative rectangle the NativeWrapper is built with.
        RectF screen = calibrationHelper.getWholeScreenRegion(0.0F, 0.0F);
        PointF lt = calibrationHelper.modifyScreen2Camera(new PointF(screen.left, screen.top));
        PointF rb = calibrationHelper.modifyScreen2Camera(new PointF(screen.right, screen.bottom));
        NativeWrapper nativeWrapper = new NativeWrapper(app, "any key", option,
                new RectF(lt.x, lt.y, rb.x, rb.y), GazeTrackerCore.DEFAULT_THREAD_COUNT, false);
        setField(gaze, "nativeWrapper", nativeWrapper);
        Camera2Container container = field(tracker, "cameraContainer");
        CameraConfig cameraConfig = container.getCameraConfig();
        // The spec comes from the container's config, so it describes the front camera registered
        // above.
        nativeWrapper.setCameraSpec(cameraConfig.getFocalLength(), cameraConfig.getSensorSize().getWidth(),
                cameraConfig.getSensorSize().getHeight(), cameraConfig.getSensorRotation());
        // This is the same dispatcher the Gaze holds, so awaiting its gazeHandler waits for this
        // engine's callbacks.
        nativeWrapper.setCallbackDispatcher(field(gaze, "callbackDispatcher"));
        gaze.initCallbackThread();
        // The tracker's private callbacks are attached, so engine results reach the tracker's
        // public callbacks.
        gaze.setGazeCallback(field(tracker, "libGazeCallbackV2"));
        gaze.setCalibrationCallback(field(tracker, "libCalibrationCallbackV2"));
        gaze.setUserStatusCallback(field(tracker, "libUserStatusCallback"));
        gaze.setUserStatusOption(option);

        // 4. the tracker's own initialization callback gets it with error 0
        ILibGazeInitializationCallback libInitCallback = field(tracker, "libGazeInitializationCallback");
        // Error 0 must map to ERROR_NONE, as asserted below.
        libInitCallback.onInitialize(gaze, 0);
        // poll gives null after 5 seconds, and result[0] then fails with a NullPointerException
        // rather than an assertion.
        Object[] result = initialized.poll(5, TimeUnit.SECONDS);
        assertSame(tracker, result[0]);
        assertEquals(InitializationErrorType.ERROR_NONE, result[1]);
        return new TrackerHarness(tracker, gaze);
    }

    /** A tracker through GazeTracker's private constructor, which initGazeTracker hands to no one. */
    public static GazeTracker newTracker(GazeInitCallback initCallback, UserStatusOption userStatusOption)
            throws Exception {
        // The parameter list must match GazeTracker's private constructor exactly.
        Constructor<GazeTracker> constructor = GazeTracker.class.getDeclaredConstructor(Context.class,
                GazeDevice.class, String.class, GazeInitCallback.class, UserStatusOption.class);
        constructor.setAccessible(true);
        return constructor.newInstance(RuntimeEnvironment.getApplication(), new GazeDevice(), "any key",
                initCallback, userStatusOption);
    }

    /** Hands a camera frame in where the container's ImageReader listener would. */
    public void frame(long timestamp, Image image) {
        // The timestamp is passed as given.
        cameraCallback.onPreviewFrame(timestamp, VCImage.YUV420ToImage(image));
    }

    /** Reports a camera error where the camera device would. */
    public void cameraError(int error) throws Exception {
        // Both fields are read at call time, so this reports on whatever device the container
        // currently holds.
        CameraDevice.StateCallback stateCallback = field(container, "cameraStateCallback");
        stateCallback.onError(field(container, "cameraDevice"), error);
    }

    /** Waits until the camera's life thread has run all queued. */
    public void awaitCameraThread() throws Exception {
        awaitHandler(field(container, "lifeHandler"));
    }

    /** Waits until the gaze thread has delivered all that was posted to it. */
    public void awaitGazeThread() throws Exception {
        awaitHandler(field(dispatcher, "gazeHandler"));
    }

    /** Releases the tracker, its camera and engine, and waits for their threads to end. */
    public void release() throws Exception {
        GazeTracker.deinitGazeTracker(tracker);
        // These names must match the names the project gives its threads.
        TestDevice.threadsEnd("lifeThread2", "CameraThread", "CameraLifeThread", "GazeThread", "CalibrationThread");
    }

    /** Waits until the handler has run all that was posted to it. */
    public static void awaitHandler(Handler handler) throws InterruptedException {
        // Posted work runs in order, so the latch opens only after everything queued before it.
        // After 5 seconds this returns without failing.
        CountDownLatch ran = new CountDownLatch(1);
        handler.post(ran::countDown);
        ran.await(5, TimeUnit.SECONDS);
    }

    /**
     * The cast is unchecked. A wrong type shows up as a ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = findField(owner.getClass(), name);
        return (T) field.get(owner);
    }

    /**
     * Checked reflection errors are wrapped so this can be called inside the GazeInitCallback
     * lambda, which cannot throw them.
     */
    private static void setField(Object owner, String name, Object value) {
        try {
            findField(owner.getClass(), name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks from the runtime class upward. The first declaration found wins, so a subclass field
     * hides a superclass one of the same name.
     */
    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}

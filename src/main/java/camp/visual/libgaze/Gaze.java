/*
 * Wraps the native gaze tracker in an instance that only the static initGaze creates. initGaze
 * checks the camera permission, the native authorization result and whether the tracker is
 * initialized, then starts the callback threads and hands the instance or an error code to the
 * initialization callback. Frames go in through addFrame, and results come back through
 * JNICallbackDispatcher to the registered callbacks. Release moves an instance from NONE to TRY to
 * DONE, and a static copy of that state makes initGaze refuse while any release is underway.
 * Several public methods throw after release and return false until the native tracker reports it
 * is ready.
 */
package camp.visual.libgaze;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import camp.visual.libgaze.callbacks.ILibCalibrationCallback;
import camp.visual.libgaze.callbacks.ILibGazeCallback;
import camp.visual.libgaze.callbacks.ILibGazeInitializationCallback;
import camp.visual.libgaze.callbacks.ILibUserStatusCallback;
import camp.visual.libgaze.callbacks.JNICallbackDispatcher;
import camp.visual.libgaze.camera.CameraConfig;
import camp.visual.libgaze.constant.CalibrationAccuracyCriteria;
import camp.visual.libgaze.constant.CalibrationMode;
import camp.visual.libgaze.constant.LibUserStatusOption;
import camp.visual.libgaze.jni.NativeWrapper;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Gaze Tracker
 */
public class Gaze {
    private static final String TAG = "Gaze";

    @Keep
    private static final String VERSION_NAME = "2.4.0";

    /**
     * NONE means usable, TRY means release is in progress, and DONE means released.
     */
    private static enum State { NONE, TRY, DONE }
    /**
     * Shared by all instances and mirrors the state of whichever instance last ran release;
     * initGaze refuses to start while it is TRY.
     */
    private static State globalState = State.NONE;

    /**
     * Only the camera is listed, so checkInitStatus returns 2 whenever camera permission is
     * missing.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[] {
            Manifest.permission.CAMERA
    };

    private Context context;
    private NativeWrapper nativeWrapper;
    /**
     * Created with the instance and handed to native code in initNative; its handler threads start
     * only after init succeeds.
     */
    private JNICallbackDispatcher callbackDispatcher = new JNICallbackDispatcher();
    private State state = State.NONE;
    /**
     * Fair lock so concurrent release calls run one at a time in arrival order, and release waits
     * for a frame that is being added.
     */
    private ReentrantLock lock = new ReentrantLock(true);

    private Gaze(Context context) {
        this.context = context;
    }

    /**
     * Builds the native wrapper and returns the first nonzero code from checkInitStatus; otherwise
     * it passes the camera spec and dispatcher to native code and returns 0.
     */
    private int initNative(String keys, CameraConfig cameraConfig, LibUserStatusOption userStatusOption, @NonNull RectF previewROI, @IntRange(from = 1, to = 8) int maxFaces) {
        // Clamps maxFaces into 1..8, so 0 becomes 1 and 12 becomes 8.
        if (maxFaces < 1)
            maxFaces = 1;
        if (maxFaces > 8)
            maxFaces = 8;
        nativeWrapper = new NativeWrapper(context, keys, userStatusOption, previewROI, maxFaces, false);
        // nativeWrapper is assigned before the check so that a failed init still has a wrapper for
        // release() to free.
        int checkStatus = checkInitStatus();
        if (checkStatus != 0)
            return checkStatus;

        nativeWrapper.setCameraSpec(cameraConfig.getFocalLength(), cameraConfig.getSensorSize().getWidth(), cameraConfig.getSensorSize().getHeight(), cameraConfig.getSensorRotation());
        nativeWrapper.setCallbackDispatcher(callbackDispatcher);

        return 0;
    }

    /**
     * TRY still passes this check, which lets release itself call removeCallbacks.
     */
    private void checkNotReleased() {
        if (state == State.DONE) {
            throw new IllegalStateException("gazeTracker Released!!");
        }
    }

    private boolean hasPermissions(String[] permissions) {
        // Below Android M, permissions are granted at install time, so there is nothing to check
        // at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            // The overlay permission is checked with canDrawOverlays as well as with
            // checkSelfPermission.
            if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (!Settings.canDrawOverlays(context))
                    return false;
            }
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }

    /**
     * Ready means this instance is neither releasing nor released and the native tracker reports
     * that it is initialized.
     */
    private boolean isReady() {
        return state == State.NONE && isNativeReady();
    }

    private boolean isNativeReady() {
        return nativeWrapper != null && nativeWrapper.isTrackerInitialized();
    }

    /**
     * Returns 2 when a permission is missing, the native authorization result unchanged when it is
     * not 4, 1 when authorized but the tracker is not initialized, and 0 otherwise.
     */
    private int checkInitStatus() {
        int gazeWrapperStatus;
        if (!hasPermissions(Gaze.REQUIRED_PERMISSIONS)) {
            return 2;
        }
        gazeWrapperStatus = nativeWrapper.getAuthorizationResult();
        if (gazeWrapperStatus != 4)
            return gazeWrapperStatus;
        if (!nativeWrapper.isTrackerInitialized()) {
            Logger.error(TAG, "errorInit native tracker not init");
            return 1;
        }
        return 0;
    }

    /**
     * Returns true even when the instance was already released, because release simply returns
     * early in that case.
     */
    public static boolean deinitGaze(Gaze gaze) {
        gaze.release();
        return true;
    }

    /**
     * Takes the fair lock, so it waits for an addFrame that is in progress. Only the first call
     * made from NONE does any work.
     */
    private void release() {
        long st = System.currentTimeMillis();
        lock.lock();
        try {
            if (state != State.NONE) {
                return;
            }
            // Once TRY is set, isReady fails, so addFrame and the calibration calls stop reaching
            // native code, and initGaze refuses new instances until DONE.
            globalState = state = State.TRY;
            Logger.debug(TAG, "release try removeCallbacks");
            // Callbacks are cleared first so that events emitted while native code shuts down find
            // null listeners and are dropped.
            removeCallbacks();
            Logger.debug(TAG, "release try gazeWrapper.release()");
            nativeWrapper.release();
            Logger.debug(TAG, "release try deinit thread");
            // Discards gaze and status events still queued on the dispatcher threads.
            deinitCallbackThread();
            Logger.debug(TAG, "release try ref to null");
            // Dropping these references lets the wrapper and the Context be collected.
            nativeWrapper = null;
            context = null;
            Logger.debug(TAG, "release deinited ");
            state = State.DONE;
            globalState = state;
        } finally {
            lock.unlock();
        }
        Logger.info(TAG, "release duration " + (System.currentTimeMillis() - st));
    }

    /**
     * Returns a fixed string identifying the algorithm build; gerAlgHashShort returns its first
     * eight characters.
     */
    public static String gerAlgHash() { return "88fc844d2effcc1b15de10487ea4954b7f57a519"; }

    public static String gerAlgHashShort() { return "88fc844d"; }

    public static String gerAlgLog() { return "88fc844d - Alex Doe, Mon May 17 16:10:25 2021 +0900 : hotfix"; }

    public static String getVersionName() { return VERSION_NAME; }

    /**
     * Same as the full overload with maxFaces set to 3.
     */
    @Nullable
    public static void initGaze(
            Context context,
            CameraConfig cameraConfig,
            final ILibGazeInitializationCallback gazeInitializationCallback,
            ILibGazeCallback gazeCallback,
            ILibCalibrationCallback calibrationCallback,
            ILibUserStatusCallback userIdleCallback,
            String keyValue,
            @Nullable LibUserStatusOption userStatusOption,
            RectF previewROI) {
        initGaze(context, cameraConfig, gazeInitializationCallback, gazeCallback, calibrationCallback, userIdleCallback, keyValue, userStatusOption, previewROI, 3);
    }

    @Nullable
    public static void initGaze(
            Context context,
            CameraConfig cameraConfig,
            final ILibGazeInitializationCallback gazeInitializationCallback,
            ILibGazeCallback gazeCallback,
            ILibCalibrationCallback calibrationCallback,
            ILibUserStatusCallback userStatusCallback,
            String keyValue,
            @Nullable LibUserStatusOption userStatusOption,
            @NonNull RectF previewROI,
            @IntRange(from = 1, to = 8) int maxFaces) {

        // While any instance is releasing, init reports error 1 with a null tracker instead of
        // creating a new instance.
        if (globalState == State.TRY) {
            Logger.info(TAG, "skip init");
            gazeInitializationCallback.onInitialize(null, 1);
            return;
        }

        Gaze gaze = new Gaze(context);
        int errorStatus = gaze.initNative(keyValue, cameraConfig, userStatusOption, previewROI, maxFaces);

        // The callback threads start and the listeners are registered before the app receives the
        // instance, so events can be posted as soon as frames arrive.
        if (errorStatus == 0) {
            gaze.initCallbackThread();
            gaze.setGazeCallback(gazeCallback);
            gaze.setCalibrationCallback(calibrationCallback);
            gaze.setUserStatusCallback(userStatusCallback);
            gaze.setUserStatusOption(userStatusOption);
            gazeInitializationCallback.onInitialize(gaze, 0);
        } else {
            // The app receives null and the code, then the partly built instance is released to
            // free the native wrapper; deinit skips the dispatcher threads because they were never
            // started.
            gazeInitializationCallback.onInitialize(null, errorStatus);
            gaze.release();
        }
    }

    /**
     * Holds the lock for the whole native call so release cannot free the wrapper mid-frame; when
     * not ready it returns false without touching native code.
     */
    public boolean addFrame(long timestamp, byte[] frame, int width, int height, int orientation) {
        lock.lock();
        try {
            if (!isReady()) {
                return false;
            }
            return nativeWrapper.addFrame(timestamp, frame, width, height, orientation);
        } finally {
            lock.unlock();
        }
    }

    public void deinitCallbackThread() {
        callbackDispatcher.deinit();
    }

    public float getAttentionScore() {
        return nativeWrapper.getAttentionScore();
    }

    /**
     * Must run before native code delivers any gaze or status event, because the dispatcher posts
     * those events to the handler this creates.
     */
    public void initCallbackThread() {
        callbackDispatcher.init();
    }

    /**
     * True while calibration is started, waiting at a next point or collecting samples.
     */
    public boolean isCalibrating() {
        checkNotReleased();
        return callbackDispatcher.isCalibrating();
    }

    public void removeCallbacks() {
        checkNotReleased();
        callbackDispatcher.removeCallbacks();
    }

    public void setAttentionInterval(int interval) {
        nativeWrapper.setAttentionInterval(interval);
    }

    public void setCalibrationCallback(ILibCalibrationCallback calibrationCallback) {
        callbackDispatcher.setCalibrationCallback(calibrationCallback);
    }

    /**
     * Returns true once the data is handed to native code; native code reports nothing about
     * whether it accepted it.
     */
    public boolean setCalibrationData(double[] calibrationData) {
        checkNotReleased();
        if (!isReady()) {
            return false;
        }
        nativeWrapper.setCalibrationData(calibrationData);
        return true;
    }

    public void setGazeCallback(ILibGazeCallback gazeCallback) {
        callbackDispatcher.setGazeCallback(gazeCallback);
    }

    /**
     * update Tracker FPS
     * @param newFps the fps to pass to the native tracker (1~30)
     * @return true if success to set. false if failed or native tracker is not finish init
     */
    public boolean setTrackingFPS(int newFps) {
        checkNotReleased();
        if (!isReady()) {
            return false;
        }

        // Accepts 1 to 30 inclusive: 30 is passed on, while 0 or 31 returns false without a native
        // call.
        if (newFps > 0 && newFps <= 30) {
            nativeWrapper.setTrackingFps(newFps);
            return true;
        }
        return false;
    }

    public void setUserStatusCallback(ILibUserStatusCallback userIdleCallback) {
        callbackDispatcher.setUserStatusCallback(userIdleCallback);
    }

    public void setUserStatusOption(@Nullable LibUserStatusOption userStatusOption) {
        callbackDispatcher.setUserStatusOption(userStatusOption);
    }

    /**
     * Start Calibration
     * @return true if start calibration is success. false when failed or native is not finish init
     */
    public boolean startCalibration(float x1, float y1, float x2, float y2, CalibrationMode calibrationMode, CalibrationAccuracyCriteria accuracyCriteria) {
        checkNotReleased();
        if (!isReady()) {
            return false;
        }
        // The dispatcher state is set before the native call so that a next-point callback
        // arriving during or after it is not ignored for being in state 0.
        callbackDispatcher.setStartCalibration();
        // The native call takes the accuracy criteria before the mode, the reverse of this
        // method's parameter order.
        nativeWrapper.startCalibration(x1, y1, x2, y2, accuracyCriteria.toInt(), calibrationMode.toInt());
        return true;
    }

    public boolean startCollectSamples() {
        checkNotReleased();
        if (!isReady()) {
            return false;
        }
        // Allowed only after a next point has been delivered (state 2), which moves the state to
        // 3; a second call before the next point returns false.
        if (callbackDispatcher.setStartCollectSamples()) {
            nativeWrapper.startCollectSamples();
            return true;
        }
        return false;
    }

    public void stopCalibration() {
        checkNotReleased();
        if (!isReady()) {
            return;
        }
        // The state is reset before stopping native code, so late next-point and progress
        // callbacks are dropped.
        callbackDispatcher.setStopCalibration();
        nativeWrapper.stopCalibration();
    }
}

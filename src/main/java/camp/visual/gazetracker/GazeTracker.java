/*
 * Public entry point to the tracker, built on GazeTrackerCore. initGazeTracker builds a tracker
 * with the core's default thread count and GPU setting. The core then reports the outcome through
 * onInitialize, which passes the tracker and the error to the caller's GazeInitCallback. The
 * constructor is private and the new object is not returned, so the callback is where a caller
 * first holds the tracker. deinitGazeTracker ends the tracker through release, and the remaining
 * core hooks are left empty.
 */
package camp.visual.gazetracker;

import android.content.Context;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import camp.visual.gazetracker.callback.GazeInitCallback;
import camp.visual.gazetracker.constant.InitializationErrorType;
import camp.visual.gazetracker.constant.UserStatusOption;
import camp.visual.gazetracker.device.GazeDevice;
import camp.visual.gazetracker.gaze.GazeInfo;

/**
 * The tracker a user starts. It reaches the user only through the GazeInitCallback.
 */
public class GazeTracker extends GazeTrackerCore {

    private GazeTracker(@NonNull Context context,
                        @NonNull GazeDevice gazeDevice,
                        @Nullable String licenseKey,
                        @NonNull GazeInitCallback initCallback,
                        @Nullable UserStatusOption userStatusOption) {
        super(context, gazeDevice, licenseKey, DEFAULT_THREAD_COUNT, DEFAULT_USE_GPU, initCallback, userStatusOption);
    }

    public static void initGazeTracker(@NonNull Context context,
                                       @NonNull GazeDevice gazeDevice,
                                       @Nullable String licenseKey,
                                       @NonNull GazeInitCallback callback,
                                       @Nullable UserStatusOption userStatusOption) {
        new GazeTracker(context, gazeDevice, licenseKey, callback, userStatusOption);
    }

    /**
     * Passing null throws a NullPointerException. A second call on a tracker that is already
     * released does nothing, as the tracking tests check.
     */
    public static void deinitGazeTracker(GazeTracker gazeTracker) {
        gazeTracker.release();
    }

    @Override
    protected void onInitialize(GazeTrackerCore gazeTracker,
                                InitializationErrorType error,
                                GazeInitCallback initCallback) {
        // When initialization fails, for example with a missing camera permission or a refused
        // licence key, the tracker argument is null. The cast lets null through, so the callback
        // sees a null tracker together with the error.
        initCallback.onInitialized((GazeTracker) gazeTracker, error);
    }

    /**
     * This hook is empty, like every hook below it, so the class adds nothing of its own to
     * tracking, calibration or lifecycle events.
     */
    @Override
    protected void onSetGazeDataTracking(GazeInfo gazeInfo, long timestamp, PointF gazePoint,
                                         long frameTimestamp, PointF facePoint) { }

    @Override
    protected void onSetGazeDataNotTracking(GazeInfo gazeInfo, long timestamp, long frameTimestamp) { }

    @Override
    protected void onGazeTrackerRelease() { }

    @Override
    protected void onGazeTrackerInit(Context context) { }

    @Override
    protected void onCalibrationProgress(float progress) { }

    @Override
    protected void onCalibrationNextPoint(float normalizedGazeX, float normalizedGazeY) { }

    @Override
    protected void onCalibrationFinished(double[] calibrationData) { }

    @Override
    protected void onStartCalibration(boolean isStarted) { }

    @Override
    protected void onStopCalibration() { }

    @Override
    protected void onStartTracking() { }

    @Override
    protected void onStopTracking() { }
}

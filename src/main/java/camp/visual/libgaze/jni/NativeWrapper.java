/*
 * Java side of the native gaze tracker. The constructor creates the native instance from a
 * context, key, status options, update interval and flip flag, and every other method forwards to
 * a native function with the stored handle. The handle is static, so all instances share one
 * native tracker. A later constructor does nothing while the handle is non-zero, and release on
 * any instance frees the tracker for all. getAuthorizationResult shifts native codes into the
 * AUTH_ range of LibGazeInitializationErrorType.
 */
package camp.visual.libgaze.jni;

import android.content.Context;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import camp.visual.libgaze.Logger;
import camp.visual.libgaze.callbacks.JNICallbackDispatcher;
import camp.visual.libgaze.constant.LibGazeInitializationErrorType;
import camp.visual.libgaze.constant.LibUserStatusOption;

import java.util.ArrayList;
import java.util.List;

public class NativeWrapper {
    private static final String logTag = "NativeWrapper";
    /**
     * Zero means no native instance exists; this value is shared by every NativeWrapper object.
     */
    private static long wrapperAddr = 0;

    static {
        System.loadLibrary("native-lib");
    }

    public NativeWrapper(Context ctx, String key, @Nullable final LibUserStatusOption userStatusOption, @NonNull RectF regionOfInterest, int updateInterval, boolean reverseSrc) {
        // When a handle already exists, all setup is skipped, including the ROI, so a second
        // constructor's arguments are ignored.
        if (!isInitialized()) {
            int[] userStatusOptions;
            // A null option object sends an empty array, which enables no status analysis.
            if (userStatusOption == null) {
                userStatusOptions = new int[0];
            } else {
                // Codes are added in the fixed order attention, blink, drowsiness. With only blink
                // and drowsiness on, the array is {2, 3}.
                final List<Integer> options = new ArrayList<>();
                if (userStatusOption.isUseAttention()) {
                    options.add(LibUserStatusOption.Status.STATUS_ATTENTION.getValue());
                }
                if (userStatusOption.isUseBlink()) {
                    options.add(LibUserStatusOption.Status.STATUS_BLINK.getValue());
                }
                if (userStatusOption.isUseDrowsiness()) {
                    options.add(LibUserStatusOption.Status.STATUS_DROWSINESS.getValue());
                }

                userStatusOptions = new int[options.size()];
                for (int index = 0; index < userStatusOptions.length; index++) {
                    userStatusOptions[index] = options.get(index);
                }
            }

            // A zero return leaves isInitialized false, so the next constructor tries again.
            wrapperAddr = nativeInitWrapper(ctx, key, userStatusOptions, updateInterval, reverseSrc);

            Logger.info(logTag, "native wrapper addr " + wrapperAddr);

            // The ROI is applied only when native init returned a handle and the tracker reports
            // itself initialized; otherwise regionOfInterest is dropped.
            if (isInitialized() && isTrackerInitialized()) {
                setFullScreenROI(regionOfInterest);
            }
        }
    }

    public float getAttentionScore() {
        return nativeGetAttentionScore(wrapperAddr);
    }

    public void startCalibration(float left, float top, float right, float bottom, int accuracyCriteria, int calibrationMode) {
        nativeStartCalibration(wrapperAddr, left, top, right, bottom, accuracyCriteria, calibrationMode);
    }

    public void setCameraSpec(float focalLength, float sensorSizeW, float sensorSizeH, int sensorRotation) {
        nativeSetCameraSpec(wrapperAddr, focalLength, sensorSizeW, sensorSizeH, sensorRotation);
    }

    public void setAttentionInterval(int interval) {
        nativeSetAttentionInterval(wrapperAddr, interval);
    }

    public void setFullScreenROI(RectF screenROI) {
        Logger.debug(logTag, "setFullScreenROI " + screenROI);
        // Only right and bottom are used, with left and top forced to 0. A rect (10, 20, 1080,
        // 1920) becomes (0, 0, 1080, 1920).
        nativeSetTargetBoundRegion(wrapperAddr, 0.f, 0.f, screenROI.right, screenROI.bottom);
    }

    public void setCallbackDispatcher(JNICallbackDispatcher dispatcher) {
        nativeSetCallbackInterface(wrapperAddr, dispatcher);
    }

    public void setCalibrationData(double[] calibrationData) {
        nativeSetCalibrationData(wrapperAddr, calibrationData);
    }

    public boolean addFrame(long timestamp, byte[] imageData, int width, int height, int channelCount) {
        return nativeAddFrame(wrapperAddr, timestamp, imageData, width, height, channelCount);
    }

    public int getAuthorizationResult() {
        // Adds AUTH_OK (4), so native 0 maps to AUTH_OK and native 1 to AUTH_INVALID_KEY.
        return nativeGetAuthorizationResult(wrapperAddr) + LibGazeInitializationErrorType.AUTH_OK;
    }

    public void setTrackingFps(int fps) {
        nativeSetTrackingFps(wrapperAddr, fps);
    }

    public boolean isTrackerInitialized() {
        return nativeIsTrackerInitialized(wrapperAddr);
    }

    public boolean isInitialized() {
        return (wrapperAddr != 0);
    }

    /**
     * Frees the shared native instance and zeroes the static handle, which affects every
     * NativeWrapper. A second call does nothing.
     */
    public void release() {
        if (isInitialized()) {
            nativeDeinitWrapper(wrapperAddr);
            wrapperAddr = 0;
        }
    }

    public void startCollectSamples() {
        nativeStartCollectSamples(wrapperAddr);
    }

    public void stopCalibration() {
        nativeStopCalibration(wrapperAddr);
    }

    private native long nativeInitWrapper(Context ctx, String key, int[] userStatusOption, int updateInterval, boolean reverseSrc);

    private native boolean nativeDeinitWrapper(long nativeAddr);

    private native void nativeStartCalibration(long nativeAddr, float left, float top, float right, float bottom, int accuracyCriteria, int calibrationMode);

    private native void nativeStopCalibration(long nativeAddr);

    private native void nativeStartCollectSamples(long nativeAddr);

    private native void nativeSetCameraSpec(long nativeAddr, float focalLength, float sensorSizeW, float sensorSizeH, int sensorRotation);

    private native void nativeSetAttentionInterval(long nativeAddr, int interval);

    private native void nativeSetTargetBoundRegion(long nativeAddr, float left, float top, float right, float bottom);

    private native void nativeSetCallbackInterface(long nativeAddr, JNICallbackDispatcher dispatcher);

    private native void nativeSetCalibrationData(long nativeAddr, double[] data);

    private native float nativeGetAttentionScore(long nativeAddr);

    private native boolean nativeAddFrame(long nativeAddr, long jtime, byte[] jbuf, int width, int height, int channelCount);

    private native int nativeGetAuthorizationResult(long nativeAddr);

    private native void nativeSetTrackingFps(long nativeAddr, int trackingFps);

    private native boolean nativeIsTrackerInitialized(long nativeAddr);
}

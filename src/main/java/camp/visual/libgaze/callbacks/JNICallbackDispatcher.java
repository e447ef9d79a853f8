/*
 * Receives tracker events from native code through JNI and forwards them to the app's listeners.
 * Gaze and status events are posted to a handler thread that init creates and deinit stops, so
 * those listeners run off the native thread. Calibration events call the listener directly on the
 * calling thread. An int calibration state, changed under this object's monitor by both Gaze's
 * calibration calls and native callbacks, decides which calibration events are passed on. Listener
 * fields are read only at delivery time, so clearing them drops pending events.
 */
package camp.visual.libgaze.callbacks;

import android.os.Handler;
import android.os.HandlerThread;

import camp.visual.libgaze.Logger;
import camp.visual.libgaze.constant.LibUserStatusOption;

/**
 * Helper class to perform callbacks.
 */

public final class JNICallbackDispatcher {
    private static final String TAG = "JNICallbackDispatcher";

    private ILibCalibrationCallback calibrationCallback;
    private ILibGazeCallback gazeCallback;
    private ILibFaceCallback faceCallback;
    private ILibUserStatusCallback userStatusCallback;
    /**
     * Flags that decide which user status callbacks onStatus fires; when null, none of them fire.
     */
    private LibUserStatusOption userStatusOption;

    private HandlerThread gazeHandlerThread;
    private Handler      gazeHandler;
    private HandlerThread calibrationHandlerThread;
    private Handler   calibrationHandler;

    // State of calibration.
    // 0: calibration terminated / 1: calibration started / 2: calibration next point / 3: collect samples for calibration
    private int currentCalibrationState = 0;
    /**
     * Largest delay in milliseconds seen between a native onGaze call and its delivery on the gaze
     * thread.
     */
    private long maxDuration = -1;

    /**
     * Clears queued messages before quitting so that no stale events are delivered after release.
     * The null checks let it run when init never ran, as after a failed init.
     */
    public void deinit()
    {
        if(gazeHandlerThread != null) {
            gazeHandler.removeCallbacksAndMessages(null);
            gazeHandlerThread.quitSafely();
            gazeHandlerThread = null;
        }
        if(calibrationHandlerThread != null) {
            calibrationHandler.removeCallbacksAndMessages(null);
            calibrationHandlerThread.quitSafely();
            calibrationHandlerThread = null;
        }
    }

    public void init()
    {
        // Priority -1 is one step more favorable than Android's default of 0.
        gazeHandlerThread = new HandlerThread("GazeThread", -1);
        gazeHandlerThread.start();
        gazeHandler = new Handler(gazeHandlerThread.getLooper());

        calibrationHandlerThread = new HandlerThread("CalibrationThread");
        calibrationHandlerThread.start();
        calibrationHandler = new Handler(calibrationHandlerThread.getLooper());
    }

    /**
     * States 1, 2 and 3 count as calibrating; only 0 does not.
     */
    public synchronized boolean isCalibrating() {
        return currentCalibrationState == 1 || currentCalibrationState == 2 || currentCalibrationState == 3;
    }

    public void removeCalibrationCallback() {
        calibrationCallback = null;
    }

    public void removeCallbacks() {
        removeCalibrationCallback();
        removeGazeCallback();
        removeUserStatusCallback();
        removeUserStatusOption();
    }

    public void removeGazeCallback() {
        gazeCallback = null;
    }

    public void removeUserStatusCallback() {
        userStatusCallback = null;
    }

    public void removeUserStatusOption() {
        userStatusOption = null;
    }

    public void setCalibrationCallback(ILibCalibrationCallback calibrationCallback) {
        this.calibrationCallback = calibrationCallback;
    }

    public void setGazeCallback(ILibGazeCallback gazeCallback) {
        this.gazeCallback = gazeCallback;
    }

    /**
     * Overwrites any current state, so restarting calibration part-way through returns it to 1.
     */
    public synchronized void setStartCalibration() {
        currentCalibrationState = 1;
    }

    /**
     * Allows only the move from 2 to 3; from 0, 1 or 3 it returns false and leaves the state
     * unchanged.
     */
    public synchronized boolean setStartCollectSamples() {
        if (currentCalibrationState == 2) {
            currentCalibrationState = 3;
            return true;
        } else {
            return false;
        }
    }

    public synchronized void setStopCalibration() {
        currentCalibrationState = 0;
    }

    public void setUserStatusCallback(ILibUserStatusCallback userStatusCallback) {
        this.userStatusCallback = userStatusCallback;
    }

    public void setUserStatusOption(LibUserStatusOption userStatusOption) {
        this.userStatusOption = userStatusOption;
    }

    /**
     * Functions called through JNI. Those that change the calibration state hold the same lock as
     * the app's calibration calls.
     */
    private synchronized void onCalibrationFinished(double[] result) {
        Logger.verbose(TAG, "onCalibrationFinished FROM JNI ");
        // The state is reset before the listener runs, so isCalibrating is false inside it and
        // startCollectSamples is refused.
        currentCalibrationState = 0;
        // The listener receives its own copy of the array passed in from JNI.
        double[] xyData = new double[result.length];
        System.arraycopy(result, 0, xyData, 0, result.length);
        if(calibrationCallback == null) return;
        calibrationCallback.onCalibrationFinished(xyData);
    }

    private synchronized void onCalibrationNextPoint(float x, float y) {
        Logger.verbose(TAG, "onCalibrationNextPoint FROM JNI " + x + "x" + y);
        // Ignored in state 0, for example after stopCalibration, so a stopped calibration does not
        // report new points.
        if (currentCalibrationState != 0) {
            currentCalibrationState = 2;
            if(calibrationCallback == null) return;
            calibrationCallback.onCalibrationNextPoint(x,y);
        }
    }

    private void onCalibrationProgress(float progress) {
        Logger.verbose(TAG, "onCalibrationProgress FROM JNI " + progress);
        // Progress is forwarded only while a calibration is active.
        if(currentCalibrationState == 0) return;
        if(calibrationCallback == null) return;
        calibrationCallback.onCalibrationProgress(progress);
    }

    private void onFace(int type, long timestamp, float[] scores) {
        if(faceCallback == null) return;
    }

    private void onGaze(final long timestamp, final float gazeX,
                               final float gazeY, final float leftEyeX, final float leftEyeY,
                               final long frameCount, final int faceIndex, final int eyeConfidence) {

        // The time is taken on the calling thread before posting, so duration measures how long
        // the event waited in the gaze queue.
        final long startTime = System.currentTimeMillis();
        gazeHandler.post(new Runnable() {
            public void run() {
                // The listener is read when the task runs, so events queued before removeCallbacks
                // are dropped.
                if (gazeCallback == null) return;
                long duration = System.currentTimeMillis() - startTime;
                if(maxDuration < duration) maxDuration = duration;

                gazeCallback.onGaze(timestamp, gazeX, gazeY, leftEyeX, leftEyeY,
                        frameCount, faceIndex, eyeConfidence);
            }
        });
    }

    /**
     * score needs at least 12 entries because index 11 is read; every value is extracted before
     * posting.
     */
    private void onStatus(int type, final long timestamp, final long frameIndex, float[] score) {
        float[] statusD = new float[score.length];
        System.arraycopy(score, 0, statusD, 0, score.length);
        // Index 6 is only logged; onAttention receives the average at index 11.
        final float attentionScore = statusD[6];

        // Flag entries count as true only when positive, so 0.0 gives false and 1.0 gives true.
        final boolean isBlinking = (statusD[5] > 0);
        final boolean eyeRightIsOpen = (statusD[9] > 0);
        final boolean eyeLeftIsOpen = (statusD[10] > 0);
        final float eyeOpenness = statusD[2];
        final boolean isDrowsiness = statusD[3] > 0;
        final float averageAttentionScore = statusD[11];

        Logger.verbose(TAG, "All StatusDetector attentionScore : " + attentionScore);
        Logger.verbose(TAG, "All StatusDetector average attentionScore : " + averageAttentionScore);
        Logger.verbose(TAG, "All StatusDetector isBlink : " + isBlinking + ", isBlinkRight : " + eyeRightIsOpen
                + ", isBlinkLeft : " + eyeLeftIsOpen + ", eyeOpenness : " + eyeOpenness);
        Logger.verbose(TAG, "All StatusDetector isDrowsiness : " + isDrowsiness);
        gazeHandler.post(new Runnable() {
            public void run() {
                // Each option flag separately gates its own callback, so attention, blink and
                // drowsiness can be enabled in any combination.
                if (userStatusCallback == null || userStatusOption == null) return;

                if (userStatusOption.isUseAttention()) {
                    // A negative average, such as -1, never reaches onAttention.
                    if (averageAttentionScore >= 0) {
                        Logger.debug(TAG, "StatusDetector average attentionScore : " + averageAttentionScore);
                        userStatusCallback.onAttention(timestamp, frameIndex, averageAttentionScore);
                    }
                }

                if (userStatusOption.isUseBlink()) {
                    Logger.debug(TAG, "StatusDetector isBlink : " + isBlinking + ", isBlinkRight : " + eyeRightIsOpen
                            + ", isBlinkLeft : " + eyeLeftIsOpen + ", eyeOpenness : " + eyeOpenness);
                    userStatusCallback.onBlink(timestamp, eyeLeftIsOpen, eyeRightIsOpen, isBlinking, eyeOpenness);
                }

                if (userStatusOption.isUseDrowsiness()) {
                    Logger.debug(TAG, "StatusDetector isDrowsiness : " + isDrowsiness);
                    userStatusCallback.onDrowsiness(timestamp, isDrowsiness);
                }
            }
        });
    }

}

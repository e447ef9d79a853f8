package camp.visual.libgaze.callbacks;

/**
 * Callback interface for gaze events from the gaze tracking library.
 */
public interface ILibGazeCallback {

    /** Gaze value when face not found. (gazeX: GAZE_FACE_NOT_FOUND, gazeY: GAZE_FACE_NOT_FOUND) */
    float GAZE_FACE_NOT_FOUND = -1001.0f;

    /** Gaze value when user blinks. (gazeX: GAZE_BLINK_DETECTED, gazeY: GAZE_BLINK_DETECTED) */
    float GAZE_BLINK_DETECTED = -1002.0f;

    /**
     * Gaze value when calibration point changed. (gazeX: CALIBRATION_POINT_NONE,
     * gazeY: CALIBRATION_POINT_NONE)
     */
    float CALIBRATION_POINT_NONE = -1000.0f;

    /**
     * Called when did process gaze information.
     *
     * @param timestamp : timestamp of frame
     * @param gazeX x coordinate of gaze point.
     * @param gazeY y coordinate of gaze point.
     * @param leftEyeX x coordinate of left eye
     * @param leftEyeY y coordinate of left eye
     * @param frameCount frame index
     * @param faceIndex face index
     * @param eyeConfidence eye analysis state
     */
    void onGaze(
            final long timestamp,
            final float gazeX,
            final float gazeY,
            final float leftEyeX,
            final float leftEyeY,
            final long frameCount,
            final int faceIndex,
            final int eyeConfidence);
}

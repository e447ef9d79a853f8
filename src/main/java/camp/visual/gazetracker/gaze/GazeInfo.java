package camp.visual.gazetracker.gaze;

import android.graphics.PointF;

import camp.visual.gazetracker.calibration.CalibrationHelper;
import camp.visual.libgaze.callbacks.ILibGazeCallback;

/**
 * One gaze result: the engine reports it in camera space (millimetres), and gazePoint holds it
 * converted into screen pixels.
 */
public class GazeInfo {
    public final long timestamp;
    /** gaze point in screen pixels */
    public final PointF gazePoint;
    /** eye position as the engine reports it */
    public final PointF movementPoint;
    public final int keyFrame;
    public final int trackingState;
    private final boolean valid;

    public GazeInfo(CalibrationHelper calibrationHelper, long timestamp, float x, float y,
                    int keyFrame, float movementX, float movementY, int trackingState) {
        this.timestamp = timestamp;
        // Marker values are converted as well, so gazePoint carries no meaning when isValid is
        // false.
        this.gazePoint = calibrationHelper.modifyCamera2Screen(new PointF(x, y));
        this.movementPoint = new PointF(movementX, movementY);
        this.keyFrame = keyFrame;
        this.trackingState = trackingState;
        // Decided on the raw engine values, the ones compared with the marker constants; a marker
        // on either axis alone is enough.
        this.valid = !isMarker(x) && !isMarker(y);
    }

    private static boolean isMarker(float value) {
        // Exact float comparison: a value merely near a marker counts as valid.
        return value == ILibGazeCallback.GAZE_FACE_NOT_FOUND
                || value == ILibGazeCallback.GAZE_BLINK_DETECTED
                || value == ILibGazeCallback.CALIBRATION_POINT_NONE;
    }

    /**
     * @return false when no face was found, the user blinked or no calibration point is set
     */
    public boolean isValid() {
        return valid;
    }
}

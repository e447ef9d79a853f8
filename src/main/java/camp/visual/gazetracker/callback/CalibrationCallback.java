package camp.visual.gazetracker.callback;

/**
 * Receives calibration events: each next target point in screen coordinates, progress from 0 to 1,
 * and the final calibration data.
 */
public interface CalibrationCallback extends GazeTrackerCallback {
    /**
     * Function to be called when the next calibration point is triggered
     * @param x  screen coordinate to display the calibration point
     * @param y  screen coordinate to display the calibration point
     */
    void onCalibrationNextPoint(float x, float y);

    /**
     * Callback function to inform that calibration is in progress.
     * @param progress the progress of the calibration is outputted from 0 to 1
     */
    void onCalibrationProgress(float progress);

    /**
     * Function to be called when the calibration finished
     * @param calData Calibration result
     */
    void onCalibrationFinished(double[] calData);
}

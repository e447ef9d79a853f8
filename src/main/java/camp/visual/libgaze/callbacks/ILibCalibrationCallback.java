package camp.visual.libgaze.callbacks;

/**
 * Callback interface for calibration events from the gaze tracking library.
 */
public interface ILibCalibrationCallback {

    /**
     * Called when calibration process is finished.
     *
     * @param result calibration data.
     */
    void onCalibrationFinished(double[] result);

    /**
     * Called when move to next calibration point.
     *
     * @param x x position of next point.
     * @param y y position of next point.
     */
    void onCalibrationNextPoint(float x, float y);

    /**
     * Called when calibration progress is updated.
     *
     * @param progress progress of calibration.
     */
    void onCalibrationProgress(float progress);

}

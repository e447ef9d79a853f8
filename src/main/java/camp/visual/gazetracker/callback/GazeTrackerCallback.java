/*
 * Empty marker interface that the gaze, image, calibration and status callbacks extend.
 */
package camp.visual.gazetracker.callback;

public interface GazeTrackerCallback {
}

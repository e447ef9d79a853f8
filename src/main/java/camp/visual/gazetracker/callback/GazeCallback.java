package camp.visual.gazetracker.callback;

import camp.visual.gazetracker.gaze.GazeInfo;

/**
 * Receives gaze results computed from camera face images.
 */
public interface GazeCallback extends GazeTrackerCallback {
    /**
     * Function to be called when gaze information from face image is obtained
     * @param gazeInfo information{@link GazeInfo} of the user's gaze
     */
    void onGaze(GazeInfo gazeInfo);
}

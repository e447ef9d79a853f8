package camp.visual.gazetracker.callback;

import camp.visual.gazetracker.constant.StatusErrorType;

/**
 * Reports tracker start and stop. An intended stop reports ERROR_NONE instead of a failure cause.
 */
public interface StatusCallback extends GazeTrackerCallback {
    /**
     * Function to be called when GazeTracker process has started
     */
    void onStarted();

    /**
     * Callback function called when GazeTracker process is stopped
     * @param error The cause of GazeTracker stop. If the GazeTracker stop is intended, it becomes ERROR_NONE
     */
    void onStopped(StatusErrorType error);
}

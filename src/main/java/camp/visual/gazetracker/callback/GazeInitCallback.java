package camp.visual.gazetracker.callback;

import camp.visual.gazetracker.GazeTracker;
import camp.visual.gazetracker.constant.InitializationErrorType;

/**
 * Receives the result of GazeTracker.initGazeTracker and, unlike the other callbacks here, does
 * not extend GazeTrackerCallback.
 */
public interface GazeInitCallback {
    /**
     * @param gazeTracker the initialized tracker, or null when initialization failed
     * @param error ERROR_NONE on success, else the cause of the failure
     */
    void onInitialized(GazeTracker gazeTracker, InitializationErrorType error);
}

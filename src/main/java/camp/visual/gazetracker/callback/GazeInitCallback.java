package camp.visual.gazetracker.callback;

/**
 * Declares no methods and, unlike the other callbacks here, does not extend GazeTrackerCallback.
 */
public interface GazeInitCallback {
}

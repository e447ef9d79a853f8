package camp.visual.libgaze.callbacks;

import camp.visual.libgaze.Gaze;

/**
 * Gets the result of initGaze: a tracker with error 0, or null with a nonzero code.
 */
public interface ILibGazeInitializationCallback {
    /**
     * @param eyeTracker Initialized eye(gaze) tracker instance
     * @param error Error code if failed to init, 0 if success
     */
    void onInitialize(Gaze eyeTracker, int error);
}

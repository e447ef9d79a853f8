package camp.visual.gazetracker.callback;

/**
 * Receives raw camera frame bytes together with their capture timestamp.
 */
public interface ImageCallback extends GazeTrackerCallback {
    /**
     * Function to be called when camera image is obtained
     * @param timestamp the time was captured the image
     * @param frame image data
     */
    void onImage(long timestamp, byte[] frame);
}

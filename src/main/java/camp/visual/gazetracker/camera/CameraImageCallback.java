package camp.visual.gazetracker.camera;

/**
 * Receives camera frames as raw bytes with their timestamp.
 */
public interface CameraImageCallback {
    /**
     * Callback function for camera frames
     * @param timestamp frame timestamp
     * @param frame frame data
     */
    void onImage(long timestamp, byte[] frame);
}

package camp.visual.gazetracker.camera;

import camp.visual.libgaze.image.VCImage;

/**
 * Camera lifecycle and frame events: open and close, session configured or aborted, disconnect,
 * numeric error codes, and timestamped preview frames as VCImage.
 */
public interface CameraCallback {
    /**
     * Callback function called when camera preview is obtained
     * @param timestamp frame timestamp
     * @param image camera preview image
     */
    void onPreviewFrame(long timestamp, VCImage image);
    /**
     * Call back function on camera session and start
     */
    void onSessionConfigured();
    /**
     * Call back function on camera session and start abort
     */
    void onSessionAborted();
    /**
     * Call back function on camera open
     */
    void onOpened();
    /**
     * Call back function on camera close
     */
    void onClosed();

    /**
     * Call back function on camera disconnected
     */
    void onDisconnect();

    /**
     * Call back function on camera error
     * @param error camera error result code
     */
    void onError(int error);
}

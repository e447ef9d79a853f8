package camp.visual.gazetracker.camera;

/**
 * Camera lifecycle notifications with no payload. Unlike CameraCallback, the error callback
 * carries no code.
 */
public interface CameraStatusCallback {
    /**
     * Call back function on camera open
     */
    void onCameraOpen();
    /**
     * Call back function on camera close
     */
    void onCameraClose();

    /**
     * Call back function on camera disconnected
     */
    void onCameraDisconnect();

    /**
     * Call back function on camera error
     */
    void onCameraError();
}

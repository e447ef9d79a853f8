package camp.visual.libgaze.callbacks;

/**
 * Gets face results for a frame; type and scores come from the native side.
 */
public interface ILibFaceCallback {

    /**
     * @param timestamp : timestamp of frame
     */
    void onFace(int type, long timestamp, float[] scores);

}

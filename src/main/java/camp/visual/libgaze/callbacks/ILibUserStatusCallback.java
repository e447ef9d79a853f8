package camp.visual.libgaze.callbacks;

/**
 * Callback interface for user status events from the gaze tracking library.
 */
public interface ILibUserStatusCallback {

    /**
     * Called when attention score is updated.
     *
     * @param timestamp : timestamp of frame
     * @param score : Attention score.
     */
    void onAttention(long timestamp, long frameIndex, float score);

    /**
     * Called when blink state changed.
     *
     * @param timestamp : timestamp of frame
     * @param eyeLeftIsOpen : Determines whether the left eye is open.
     * @param eyeRightIsOpen Determines whether the right eye is open.
     * @param isBlinking : Determines whether the eyes are blinking.
     * @param eyeOpenness the relative degree of eye openness.
     */
    void onBlink(
            long timestamp, boolean eyeLeftIsOpen, boolean eyeRightIsOpen, boolean isBlinking, float eyeOpenness);

    /**
     * Called when drowsiness state changed.
     *
     * @param timestamp : timestamp of frame
     * @param isDrowsiness : Drowsiness state.
     */
    void onDrowsiness(long timestamp, boolean isDrowsiness);
}

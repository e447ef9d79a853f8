package camp.visual.gazetracker.callback;

/**
 * Delivers attention, blink and drowsiness results, each stamped with the capture time of the face
 * image in milliseconds. Blink reports each eye separately, a combined flag, and the openness
 * averaged over both eyes.
 */
public interface UserStatusCallback extends GazeTrackerCallback {
    /**
     * Callback function to be called when attention data for faces have been obtained
     * @param timestampMs the time was captured the face image
     * @param totalCnt total count of captured patterns to analyze
     * @param score final score of the user's attention
     */
    void onAttention(long timestampMs, long totalCnt, float score);

    /**
     * Callback function to be called when eye blinking data for the face have been obtained
     * @param timestampMs the time was captured the face image
     * @param isBlinkLeft whether the left eye is blinking
     * @param isBlinkRight whether the right eye is blinking
     * @param isBlink whether the eyes are blinking
     * @param eyeOpenness the degree of openness of eye (left eye + right eye)/2
     */
    void onBlink(long timestampMs, boolean isBlinkLeft, boolean isBlinkRight, boolean isBlink, float eyeOpenness);

    /**
     * Callback function to be called when long term eye blinking data for the face have been obtained
     * @param timestampMs the time was captured the face image
     * @param isDrowsiness whether drowsiness was occurred for specific reason(Long term eye blinking and so on...)
     */
    void onDrowsiness(long timestampMs, boolean isDrowsiness);
}

/*
 * Collects which user-status analyses to run: the attention, blink and drowsiness flags start
 * false, the use methods only ever set them to true, and the is getters report them. Nothing
 * clears a flag, so turning a mode off needs a fresh instance.
 */
package camp.visual.gazetracker.constant;

public class UserStatusOption {
    private boolean modeAttention;
    private boolean modeBlink;
    private boolean modeDrowsiness;

    /**
     * Detect Attention
     */
    public void useAttention() {
        modeAttention = true;
    }

    /**
     * Detect Blink
     */
    public void useBlink() {
        modeBlink = true;
    }
    /**
     * Detect Drowsiness
     */
    public void useDrowsiness() {
        modeDrowsiness = true;
    }

    /**
     * Detect all mode
     */
    public void useAll() {
        // Same effect as calling the three single-mode methods in turn.
        modeAttention = true;
        modeBlink = true;
        modeDrowsiness = true;
    }

    /**
     * @hide
     * @return modeAttention
     */
    public boolean isUseAttention() {
        return modeAttention;
    }

    /**
     * @hide
     * @return modeBlink
     */
    public boolean isUseBlink() {
        return modeBlink;
    }

    /**
     * @hide
     * @return modeDrowsiness
     */
    public boolean isUseDrowsiness() {
        return modeDrowsiness;
    }
}

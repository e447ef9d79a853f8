/*
 * Records which user-status analyses to enable as three flags that start false and can only be
 * switched on. NativeWrapper turns the set flags into the Status integer codes it passes to native
 * code.
 */
package camp.visual.libgaze.constant;

public class LibUserStatusOption {
    /**
     * Each constant carries the integer code sent to native code, 1 through 3.
     */
    public enum Status {
        STATUS_ATTENTION(1),
        STATUS_BLINK(2),
        STATUS_DROWSINESS(3);

        private int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private boolean modeAttention;
    private boolean modeBlink;
    private boolean modeDrowsiness;

    public boolean isUseAttention() {
        return this.modeAttention;
    }

    public boolean isUseBlink() {
        return this.modeBlink;
    }

    public boolean isUseDrowsiness() {
        return this.modeDrowsiness;
    }

    /**
     * No method clears a flag, so turning one off needs a fresh instance.
     */
    public void useAll() {
        this.modeAttention = true;
        this.modeBlink = true;
        this.modeDrowsiness = true;
    }

    public void useAttention() {
        this.modeAttention = true;
    }

    public void useBlink() {
        this.modeBlink = true;
    }

    public void useDrowsiness() {
        this.modeDrowsiness = true;
    }
}

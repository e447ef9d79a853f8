/*
 * Maps three accuracy levels to and from the integers 0, 1 and 2, so they can be passed across an
 * int-only boundary.
 */
package camp.visual.libgaze.constant;

public enum CalibrationAccuracyCriteria {
    DEFAULT, LOW, HIGH;

    public static CalibrationAccuracyCriteria fromInt(int value) {
        switch (value) {
            case 0: {
                return DEFAULT;
            }
            case 1: {
                return LOW;
            }
            case 2: {
                return HIGH;
            }
            // Any other integer, such as 7 or -1, falls back to DEFAULT, so fromInt never throws.
            default: {
                return DEFAULT;
            }
        }
    }


    public int toInt() {
        switch (this) {
            case DEFAULT:
                return 0;
            case LOW:
                return 1;
            case HIGH:
                return 2;
        }

        // Reached only if a constant lacks a case above; all three current constants return first.
        throw new IllegalStateException("Unexpected value: " + this);
    }
}

/*
 * Converts calibration modes to and from their point counts 1, 5 and 6.
 */
package camp.visual.libgaze.constant;

public enum CalibrationMode {
    ONE_POINT,
    FIVE_POINT,
    SIX_POINT,
    DEFAULT;

    public static CalibrationMode fromInt(int value) {
        switch (value) {
            case 1: {
                return ONE_POINT;
            }
            case 5: {
                return FIVE_POINT;
            }
            case 6: {
                return SIX_POINT;
            }
            // Any count other than 1, 5 or 6 yields DEFAULT.
            default:
                return DEFAULT;
        }
    }

    public int toInt() {
        switch (this) {
            case ONE_POINT:
                return 1;
            case SIX_POINT:
                return 6;
            // Both FIVE_POINT and DEFAULT map to 5, so fromInt(DEFAULT.toInt()) returns
            // FIVE_POINT, not DEFAULT.
            default:
                return 5;
        }
    }
}

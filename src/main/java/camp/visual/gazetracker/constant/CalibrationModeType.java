/*
 * Public calibration point-count choices; toMode maps each one to the libgaze CalibrationMode of
 * the same name, one case per constant.
 */
package camp.visual.gazetracker.constant;

import camp.visual.libgaze.constant.CalibrationMode;

public enum CalibrationModeType {
    DEFAULT,
    ONE_POINT,
    FIVE_POINT,
    SIX_POINT;

    public CalibrationMode toMode() {
        switch (this) {
            case DEFAULT:
                return CalibrationMode.DEFAULT;
            case ONE_POINT:
                return CalibrationMode.ONE_POINT;
            case FIVE_POINT:
                return CalibrationMode.FIVE_POINT;
            case SIX_POINT:
                return CalibrationMode.SIX_POINT;
            // Only reached by a constant that has no case above, which then falls back to the
            // DEFAULT mode.
            default:
                return CalibrationMode.DEFAULT;
        }
    }

}

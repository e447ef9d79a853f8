/*
 * Public calibration accuracy levels; toCalibrationCriteria maps each one by name to the libgaze
 * criterion of the same name.
 */
package camp.visual.gazetracker.constant;

import camp.visual.libgaze.constant.CalibrationAccuracyCriteria;

public enum AccuracyCriteria {
    DEFAULT,
    LOW,
    HIGH;

    public CalibrationAccuracyCriteria toCalibrationCriteria() {
        switch (this) {
            case DEFAULT:
                return CalibrationAccuracyCriteria.DEFAULT;
            case LOW:
                return CalibrationAccuracyCriteria.LOW;
            case HIGH:
                return CalibrationAccuracyCriteria.HIGH;
            // Unreachable for the three current constants; a newly added constant without its own
            // case would map to DEFAULT here.
            default:
                return CalibrationAccuracyCriteria.DEFAULT;
        }
    }
}

/*
 * Checks that the tracker's constants reach the engine library's codes. Initialization errors map
 * by name, calibration modes and accuracy criteria map by integer code, and color formats map by
 * the codes VCImage reports. It also checks the version string, and runs as plain JUnit without
 * Robolectric.
 */
package camp.visual.gazetracker.constant;

import static org.junit.Assert.assertEquals;

import camp.visual.gazetracker.GazeTrackerCore;
import camp.visual.libgaze.constant.CalibrationAccuracyCriteria;
import camp.visual.libgaze.constant.CalibrationMode;
import camp.visual.libgaze.constant.LibGazeInitializationErrorType;
import camp.visual.libgaze.image.ColorFormat;

import org.junit.Test;

import java.lang.reflect.Field;

public class MappingRulesTest {

    @Test
    public void libErrorCodesMapToTheErrorsOfTheSameName() throws Exception {
        // Every public int constant of the library type must map to the error with the same name,
        // except AUTH_OK, which maps to ERROR_NONE. A library constant with no matching name fails
        // here.
        for (Field field : LibGazeInitializationErrorType.class.getFields()) {
            String expected = field.getName().equals("AUTH_OK") ? "ERROR_NONE" : field.getName();
            assertEquals(expected, InitializationErrorType.fromLibGazeError(field.getInt(null)).name());
        }
        // Code 3 is expected to give ERROR_NONE as well, not an exception.
        assertEquals(InitializationErrorType.ERROR_NONE, InitializationErrorType.fromLibGazeError(3));
    }

    @Test
    public void calibrationModesReachTheLibCodes() {
        assertEquals(1, CalibrationModeType.ONE_POINT.toMode().toInt());
        assertEquals(5, CalibrationModeType.FIVE_POINT.toMode().toInt());
        assertEquals(6, CalibrationModeType.SIX_POINT.toMode().toInt());
        // DEFAULT shares FIVE_POINT's code, 5.
        assertEquals(5, CalibrationModeType.DEFAULT.toMode().toInt());
        assertEquals(CalibrationMode.SIX_POINT, CalibrationMode.fromInt(CalibrationModeType.SIX_POINT.toMode().toInt()));
        assertEquals(CalibrationMode.DEFAULT, CalibrationMode.fromInt(3));
    }

    @Test
    public void accuracyCriteriaReachTheLibCodes() {
        for (AccuracyCriteria criteria : AccuracyCriteria.values()) {
            CalibrationAccuracyCriteria lib = criteria.toCalibrationCriteria();
            // Each criterion must exist under the same name in the library and come back unchanged
            // after a round trip through its integer code.
            assertEquals(criteria.name(), lib.name());
            assertEquals(lib, CalibrationAccuracyCriteria.fromInt(lib.toInt()));
        }
        assertEquals(1, AccuracyCriteria.LOW.toCalibrationCriteria().toInt());
        assertEquals(2, AccuracyCriteria.HIGH.toCalibrationCriteria().toInt());
        assertEquals(CalibrationAccuracyCriteria.DEFAULT, CalibrationAccuracyCriteria.fromInt(7));
    }

    @Test
    public void colorFormatsHaveDistinctChannelCodes() {
        // VCImageTest compares VCImage.getColorFormat with these values, so each format needs its
        // own distinct code.
        assertEquals(2, ColorFormat.NV21.getChannelCount());
        assertEquals(1, ColorFormat.NV12.getChannelCount());
        assertEquals(3, ColorFormat.RGB.getChannelCount());
        assertEquals(4, ColorFormat.BGRA.getChannelCount());
        assertEquals(-1, ColorFormat.YUV420_NOT_RECOGNIZED.getChannelCount());
    }

    @Test
    public void versionNameIsTheEngines() {
        assertEquals("2.4.0", GazeTrackerCore.getVersionName());
    }
}

/*
 * Checks how CalibrationHelper converts between screen pixels and camera-relative millimetres on
 * Robolectric's default display, and checks its screen regions and bounds. Each test changes the
 * display in sequence, through rotations and the landscape qualifier, so every later check depends
 * on the state the earlier steps left.
 */
package camp.visual.gazetracker.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Surface;

import camp.visual.gazetracker.common.Orientation;
import camp.visual.gazetracker.device.DeviceMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

/** The default display is 320x470 pixels at 160 dpi: 50.8 x 74.6125 mm. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationHelperTest {
    /**
     * Pixels per millimetre at 160 dpi, about 6.299. Dividing 320 px by it gives WIDTH_MM 50.8,
     * and dividing 470 px gives HEIGHT_MM 74.6125.
     */
    private static final float PPM = 160f / 25.4f;
    private static final float WIDTH_MM = 50.8f;
    private static final float HEIGHT_MM = 74.6125f;
    /**
     * Screen origin handed to DeviceMeta. Every expected camera point is shifted by it, so
     * portrait (10, -20) becomes (-20, -18).
     */
    private static final float ORIGIN_X = -30f;
    private static final float ORIGIN_Y = 2f;

    private final Context context = RuntimeEnvironment.getApplication();

    private static void assertPoint(float x, float y, PointF point) {
        assertEquals(x, point.x, 1e-3f);
        assertEquals(y, point.y, 1e-3f);
    }

    /**
     * Converts one screen point to camera coordinates and back, checking both directions within
     * 1e-3. cameraX and cameraY are the expected millimetres before the origin shift.
     */
    private void checkOrientation(int orientation, CalibrationHelper helper, float cameraX, float cameraY) {
        assertEquals(orientation, Orientation.getCurrentOrientation(context));
        // a point 10 mm right of and 20 mm below the screen's top-left corner
        PointF camera = helper.modifyScreen2Camera(new PointF(10 * PPM, 20 * PPM));
        assertPoint(cameraX + ORIGIN_X, cameraY + ORIGIN_Y, camera);
        assertPoint(10 * PPM, 20 * PPM, helper.modifyCamera2Screen(camera));
    }

    @Test
    public void screenAndCameraConvertBothWaysInEachOrientation() {
        CalibrationHelper helper = new CalibrationHelper(context, new DeviceMeta(context, ORIGIN_X, ORIGIN_Y));
        checkOrientation(Orientation.PORTRAIT, helper, 10, -20);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        // Turned 180 degrees, the point is measured from the opposite corner: x = 50.8 - 10 = 40.8
        // and y = -(74.6125 - 20) = -54.6125.
        checkOrientation(Orientation.PORTRAIT_R, helper, WIDTH_MM - 10, -(HEIGHT_MM - 20));
        RuntimeEnvironment.setQualifiers("+land");
        checkOrientation(Orientation.LANDSCAPE, helper, WIDTH_MM - 20, -10);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        checkOrientation(Orientation.LANDSCAPE_R, helper, 20, -(HEIGHT_MM - 10));
    }

    @Test
    public void screenRegionsFollowTheDisplay() {
        CalibrationHelper helper = new CalibrationHelper(context, new DeviceMeta(context, 0f, 0f));
        // The no-argument region is inset by a tenth of each side: 320 * 0.1 = 32 and 470 * 0.1 =
        // 47.
        assertEquals(new RectF(32, 47, 288, 423), helper.getWholeScreenRegion());
        assertEquals(new RectF(0, 0, 320, 470), helper.getWholeScreenRegion(0f, 0f));
        assertTrue(helper.isRegionInWholeScreen(0, 0, 320, 470));
        assertFalse(helper.isRegionInWholeScreen(0, 0, 321, 470));
        assertFalse(helper.isRegionInWholeScreen(-1, 0, 100, 100));
        // Read as left, top, right, bottom, a left and right of 10 leave no width, so the region
        // is refused.
        assertFalse(helper.isRegionInWholeScreen(10, 10, 10, 100));
        // The far corner still counts as on screen; a point past an edge, even by half a pixel, is
        // out.
        assertFalse(helper.isOutOfScreen(new PointF(320, 470)));
        assertTrue(helper.isOutOfScreen(new PointF(320.5f, 0)));
        assertTrue(helper.isOutOfScreen(new PointF(5, -0.1f)));

        RuntimeEnvironment.setQualifiers("+land");
        // In landscape, width and height swap, so the inset and bounds follow 470 by 320 and y 321
        // is out.
        assertEquals(new RectF(47, 32, 423, 288), helper.getWholeScreenRegion());
        assertTrue(helper.isRegionInWholeScreen(0, 0, 470, 320));
        assertTrue(helper.isOutOfScreen(new PointF(5, 321)));
    }
}

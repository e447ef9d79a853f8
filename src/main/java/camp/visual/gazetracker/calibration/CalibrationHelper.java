package camp.visual.gazetracker.calibration;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import camp.visual.gazetracker.common.Orientation;
import camp.visual.gazetracker.debug.DebugLogger;
import camp.visual.gazetracker.device.DeviceMeta;
import camp.visual.gazetracker.util.ScreenSize;

/**
 * Converts coordinates between screen and camera space for the current display orientation, and
 * derives calibration regions from the screen size. It holds the context and device meta until
 * release().
 */
public class CalibrationHelper {
    private static final String TAG = "CalibrationHelper";

    private Context context;
    private DeviceMeta deviceMeta;
    /**
     * Set by the constructor and cleared by release(). Only updateOrientation() checks it.
     */
    private boolean isInit;

    /**
     * Cached orientation. It starts as PORTRAIT and is refreshed before each coordinate
     * conversion.
     */
    @Orientation.ScreenOrientation
    private int screenOrientation = Orientation.PORTRAIT;

    /**
     * For internal use
     *
     * @hide
     */
    public CalibrationHelper(Context context, DeviceMeta deviceMeta) {
        DebugLogger.e(TAG, "CalibrationHelper init");
        this.context = context;
        this.deviceMeta = deviceMeta;
        this.isInit = true;
    }

    /**
     * For internal use
     *
     * @hide
     */
    public void release() {
        DebugLogger.e(TAG, "CalibrationHelper release");
        isInit = false;
        this.context = null;
        this.deviceMeta = null;
    }

    /**
     * After release() this returns early, so the last cached orientation stays in use.
     */
    private void updateOrientation() {
        if(!isInit) return;

        screenOrientation = Orientation.getCurrentOrientation(context);
    }



    /**
     * Returns the size of the calibration area on a screen.
     * The default percentage value is entered for decreasing width and height
     *
     * 0.1f means decreasing 10% * width, decreasing 10% * height
     *
     * 1) Decreasing Horizontally
     * RectF.left += 0.1f * width
     * RectF.right -= 0.1f * width
     * 2) Decreasing Vertically
     * RectF.top += 0.1f * height
     * RectF.bottom -= 0.1f * height
     *
     * @return returns the size of the calibration area on the screen.
     */
    public RectF getWholeScreenRegion() {
        // Trims 10% of the width from each side and 10% of the height from top and bottom, leaving
        // 80% of each dimension. A 1080x1920 screen gives (108, 192, 972, 1728).
        return getWholeScreenRegion(0.1f, 0.1f);
    }

    /**
     * Returns the size of the calibration area on a screen.
     * Percentage values entered for decreasing width and height
     *
     * 1) Decreasing Horizontally
     * RectF.left += horizontalPercent * width
     * RectF.right -= horizontalPercent * width
     * 2) Decreasing Vertically
     * RectF.top += verticalPercent * height
     * RectF.bottom -= verticalPercent * height
     *
     * @param horizontalPercent a percentage value on the far left and right
     * @param verticalPercent a percentage value on the top and bottom
     * @return returns the size of the calibration area on the screen.
     */
    public RectF getWholeScreenRegion(float horizontalPercent, float verticalPercent) {
        // A new rect is built on every call, so callers may modify the result. The percent applies
        // per side: 0.5 collapses the rect, and anything above 0.5 inverts it.
        RectF rectF = getWholeScreenRect();
        float width = rectF.width();
        float height = rectF.height();
        rectF.left += width * horizontalPercent;
        rectF.right -= width * horizontalPercent;
        rectF.top += height * verticalPercent;
        rectF.bottom -= height * verticalPercent;
        return rectF;
    }

    /**
     * Convert screen coordinates to camera coordinates
     * @param left screen coordinate of left-top
     * @param top screen coordinate of left-top
     * @param right  screen coordinate of right-bottom
     * @param bottom screen coordinate of right-bottom
     * @return returns camera coordinate corrected screen coordinate
     */
    public RectF modifyScreen2Camera(float left,float top,float right,float bottom) {
        // Orientation is re-read on every call, so a rotation since the previous call is taken
        // into account.
        updateOrientation();
        RectF rectF = new RectF(left, top, right, bottom);
        return deviceMeta.screen2camera(rectF, screenOrientation);
    }

    /**
     * Convert camera coordinates to screen coordinates
     * @param left camera coordinate of left-top
     * @param top camera coordinate of left-top
     * @param right camera coordinate of right-bottom
     * @param bottom camera coordinate of right-bottom
     * @return returns screen coordinate corrected screen coordinate
     */
    public RectF modifyCamera2Screen(float left,float top,float right,float bottom) {
        updateOrientation();
        RectF rectF = new RectF(left, top, right, bottom);
        return deviceMeta.camera2screen(rectF, screenOrientation);
    }

    /**
     * Convert screen coordinates to camera coordinates
     * @param point screen coordinate
     * @return returns camera coordinate corrected screen coordinate
     */
    public PointF modifyScreen2Camera(PointF point) {
        updateOrientation();
        return deviceMeta.screen2camera(point, screenOrientation);
    }
    /**
     * Convert camera coordinates to screen coordinates
     * @param point camera coordinate
     * @return returns screen coordinate corrected screen coordinate
     */
    public PointF modifyCamera2Screen(PointF point) {
        updateOrientation();
        return deviceMeta.camera2screen(point, screenOrientation);
    }

    /**
     * Screen size is read on every call, so rotation and resizing are reflected. The origin is
     * always (0, 0).
     */
    private RectF getWholeScreenRect() {
        ScreenSize screenSize = new ScreenSize();
        screenSize.setScreenSize(context);
        return new RectF(0, 0, screenSize.screenWidth, screenSize.screenHeight);
    }

    /**
     * to check the screen is in range of the full screen area
     * @param left screen coordinate of left-top
     * @param top  screen coordinate of left-top
     * @param right  screen coordinate of right-bottom
     * @param bottom  screen coordinate of right-bottom
     * @return true if it is in range, else false
     */
    public boolean isRegionInWholeScreen(float left, float top, float right, float bottom) {
        RectF screenRect = getWholeScreenRect();
        // Every edge must lie within the screen, with the boundary counted as inside, and zero
        // width or height is rejected. An inverted rect (right < left) still passes if all its
        // values are in range.
        return !(left < screenRect.left ||
                left > screenRect.right ||
                right < screenRect.left ||
                right > screenRect.right ||
                top < screenRect.top ||
                top > screenRect.bottom ||
                bottom < screenRect.top ||
                bottom > screenRect.bottom) &&
                right - left != 0 &&
                bottom - top != 0;
    }

    /**
     * to check whether is out of the full length or not
     * @param point screen coordinate
     * @return true if it is out of range, else false
     */
    public boolean isOutOfScreen(PointF point){
        ScreenSize screenSize = new ScreenSize();
        screenSize.setScreenSize(context);
        // Points on the edges count as on screen; x == screenWidth is not out. Any negative
        // coordinate is out.
        return 0 > point.x ||
                0 > point.y ||
                screenSize.screenWidth < point.x ||
                screenSize.screenHeight < point.y;
    }
}

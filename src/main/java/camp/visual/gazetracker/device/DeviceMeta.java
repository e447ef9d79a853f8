/*
 * Converts gaze points and rectangles between screen pixels and a millimetre frame placed at a
 * fixed origin, using the default display's pixels-per-millimetre and its physical size. The
 * constructor stores the origin and then measures the display, so both are set before any
 * conversion runs. The point conversions apply one of four rotations by orientation, and each
 * rectangle conversion runs its two corners through them.
 */
package camp.visual.gazetracker.device;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SizeF;
import android.view.Display;
import android.view.WindowManager;

import camp.visual.gazetracker.common.Orientation;
import camp.visual.gazetracker.debug.DebugLogger;

public class DeviceMeta {
    private static final String TAG = "DeviceMeta";
    private static final float INCH_TO_MM = 25.4f;
    /**
     * Where screen coordinate (0,0) lands in the millimetre frame; it is added after mapping and
     * subtracted before unmapping.
     */
    private PointF screenOrigin;
    /**
     * Pixels per millimetre. It comes from xdpi alone and is used for both axes.
     */
    private float ppm;
    /**
     * Physical size in millimetres, always stored as portrait (shorter side as width), whatever
     * the rotation when it was measured.
     */
    private SizeF screenSize;

    public SizeF getScreenSize() {
        return this.screenSize;
    }


    public DeviceMeta(Context context, float x, float y) {
        screenOrigin = new PointF(x, y);
        calculateScreenSize(context);
    }

    /**
     * Example with ppm 16 in PORTRAIT: pixel (160, 320) becomes (10, 20) mm, then y is negated to
     * -20, then the origin is added.
     */
    public PointF screen2camera(PointF point, int orientation) {
        PointF gp = new PointF();
        DebugLogger.i(TAG, "screen2camera(screen_point, orientation)" + point);

        if (orientation == Orientation.PORTRAIT) {
            gp.x = point.x / ppm;
            gp.y = point.y / ppm;
        } else if (orientation == Orientation.PORTRAIT_R) {
            gp.x = screenSize.getWidth() - point.x / ppm;
            gp.y = screenSize.getHeight() - point.y / ppm;
        } else if (orientation == Orientation.LANDSCAPE) {
            gp.x = screenSize.getWidth() - point.y / ppm;
            gp.y = point.x / ppm;
        } else if (orientation == Orientation.LANDSCAPE_R) {
            gp.x = point.y / ppm;
            gp.y = screenSize.getHeight() - point.x / ppm;
        }
        // The millimetre frame has y growing upward, opposite to screen pixels. An orientation
        // outside the four cases leaves gp at zero, so the origin itself is returned.
        gp.y = -gp.y;
        gp.x += screenOrigin.x;
        gp.y += screenOrigin.y;
        return gp;
    }

    /**
     * Inverse of screen2camera: subtract the origin, undo the rotation and y flip, then scale up
     * by ppm. An orientation outside the four cases returns (0,0).
     */
    public PointF camera2screen(PointF point, int orientation) {
        PointF gp = new PointF();
        DebugLogger.d(TAG, "camera2Screen:" + point);
        DebugLogger.d(TAG, "getGazePoint ratio 1mmToPx " + ppm);

        if (orientation == Orientation.PORTRAIT) {
            gp.x = point.x - screenOrigin.x;
            gp.y = -(point.y - screenOrigin.y);
        } else if (orientation == Orientation.PORTRAIT_R) {
            gp.x = screenSize.getWidth() - (point.x - screenOrigin.x);
            gp.y = screenSize.getHeight() + (point.y - screenOrigin.y);
        } else if (orientation == Orientation.LANDSCAPE) {
            gp.x = -(point.y - screenOrigin.y);
            gp.y = screenSize.getWidth() - (point.x - screenOrigin.x);
        } else if (orientation == Orientation.LANDSCAPE_R) {
            gp.x = screenSize.getHeight() + (point.y - screenOrigin.y);
            gp.y = point.x - screenOrigin.x;
        }

        gp.x *= ppm;
        gp.y *= ppm;

        DebugLogger.v(TAG, "getGazePoint result :" + gp);
        return gp;
    }

    public RectF screen2camera(RectF rp, int orientation) {
        PointF lt = new PointF(rp.left, rp.top);
        PointF rb = new PointF(rp.right, rp.bottom);
        PointF lt_conv = screen2camera(lt, orientation);
        PointF rb_conv = screen2camera(rb, orientation);
        // Because y is negated in the target frame, top takes the larger y and bottom the smaller.
        // Corners are re-sorted since rotation can swap which corner is leftmost or highest.
        RectF res = new RectF(
                Math.min(lt_conv.x, rb_conv.x),
                Math.max(lt_conv.y, rb_conv.y),
                Math.max(lt_conv.x, rb_conv.x),
                Math.min(lt_conv.y, rb_conv.y)
        );
        DebugLogger.i(TAG, "screen2Camera():" + rp + "->" + res);
        return res;
    }

    public RectF camera2screen(RectF rp, int orientation) {
        PointF lt = new PointF(rp.left, rp.top);
        PointF rb = new PointF(rp.right, rp.bottom);
        PointF lt_conv = camera2screen(lt, orientation);
        PointF rb_conv = camera2screen(rb, orientation);
        // Back in pixels y grows downward again, so top takes the smaller y.
        return new RectF(
                Math.min(lt_conv.x, rb_conv.x),
                Math.min(lt_conv.y, rb_conv.y),
                Math.max(lt_conv.x, rb_conv.x),
                Math.max(lt_conv.y, rb_conv.y)
        );
    }

    private void calculateScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getRealMetrics(dm);
        } else {
            Display display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
            display.getRealMetrics(dm);
        }

        // Example: an xdpi of 406.4 gives 16 pixels per millimetre.
        ppm = dm.xdpi / INCH_TO_MM;

        // Pick the shorter pixel side as width so the stored size is portrait in both
        // orientations.
        if (dm.widthPixels < dm.heightPixels) {
            screenSize = new SizeF(dm.widthPixels / ppm, dm.heightPixels / ppm);
        } else {
            screenSize = new SizeF(dm.heightPixels / ppm, dm.widthPixels / ppm);
        }

        // Custom dimension
        if (Build.MODEL.equals("HL105") || Build.MODEL.equals("HL106")) {
            // These two models get a fixed size in millimetres in place of the measured one. ppm
            // is left as measured.
            screenSize = new SizeF(136f, 217f);
        }
    }
}

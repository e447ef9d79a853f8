package camp.visual.gazetracker.common;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static android.view.Surface.ROTATION_0;
import static android.view.Surface.ROTATION_180;
import static android.view.Surface.ROTATION_90;

/**
 * Orientation about the direction of the camera and the display
 * @hide
 */
public class Orientation {
    /**
     * The camera on the left side and display with portrait orientation
     */
    public static final int PORTRAIT = 0;
    /**
     * The camera on the right side and display with portrait orientation
     */
    public static final int PORTRAIT_R = 1;
    /**
     * The camera on the top and display with landscape orientation
     */
    public static final int LANDSCAPE = 2;
    /**
     * The camera on the bottom and display with landscape orientation
     */
    public static final int LANDSCAPE_R = 3;
    /**
     * No camera and display orientation
     * @hide
     */
    public static final int NONE = 4;

    /**
     * NONE is left out, so it is not a valid ScreenOrientation and getCurrentOrientation never
     * returns it.
     */
    @IntDef({PORTRAIT, PORTRAIT_R, LANDSCAPE, LANDSCAPE_R})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenOrientation { }

    @ScreenOrientation
    public static int getCurrentOrientation(Context context) {
        final Display display;
        // WindowManager.getDefaultDisplay is deprecated from API 30 (R), so older versions use it
        // and newer ones take DisplayManager's default display.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            @SuppressWarnings("deprecation")
            final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("deprecation")
            final Display d = wm.getDefaultDisplay();
            display = d;
        } else {
            final DisplayManager dm = context.getSystemService(DisplayManager.class);
            display = dm.getDisplay(Display.DEFAULT_DISPLAY);
        }

        int rotation = display.getRotation();
        Point size = new Point();
        display.getRealSize(size);
        // Rotation alone cannot decide the orientation, because a device's natural orientation may
        // be landscape. The real size decides portrait or landscape, and the rotation picks the
        // normal or reversed variant.
        boolean naturalRotation = rotation == ROTATION_0 || rotation == ROTATION_180;
        if(naturalRotation){
            // A square screen (x == y) is treated as portrait.
            if(size.x > size.y){
                return rotation == ROTATION_0 ? Orientation.LANDSCAPE : Orientation.LANDSCAPE_R;
            }
            else {
                return rotation == ROTATION_0 ? Orientation.PORTRAIT : Orientation.PORTRAIT_R;
            }
        }
        else{
            if(size.x > size.y){
                return rotation == ROTATION_90 ? Orientation.LANDSCAPE : Orientation.LANDSCAPE_R;
            }
            else {
                // In a quarter-turn that still yields a portrait shape, ROTATION_90 maps to
                // PORTRAIT_R, the reverse of the landscape branch above.
                return rotation == ROTATION_90 ? Orientation.PORTRAIT_R : Orientation.PORTRAIT;
            }
        }
    }
}

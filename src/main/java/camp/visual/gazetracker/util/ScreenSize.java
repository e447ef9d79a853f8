package camp.visual.gazetracker.util;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * The default display's real size in pixels, in its current rotation.
 */
public class ScreenSize {
    /**
     * Both stay 0 until setScreenSize runs.
     */
    public int screenWidth;
    public int screenHeight;

    public void setScreenSize(Context context) {
        final Display display;
        // WindowManager.getDefaultDisplay is deprecated from API 30 (R), as in Orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            @SuppressWarnings("deprecation")
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        } else {
            display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        }
        Point size = new Point();
        // getRealSize counts the whole panel, system bars included; width and height swap with
        // rotation, so call again after the device turns.
        display.getRealSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }
}

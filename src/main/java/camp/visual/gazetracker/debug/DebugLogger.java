package camp.visual.gazetracker.debug;

import android.util.Log;

/**
 * The tracker's log calls, each handed on to android.util.Log at its level.
 */
public class DebugLogger {

    /**
     * No level check happens here: every call goes to Log, and the tag's log settings decide what
     * shows.
     */
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

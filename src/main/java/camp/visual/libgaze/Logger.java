/*
 * Accepts info, debug, verbose and error calls and discards them; every method body is empty.
 */
package camp.visual.libgaze;

public class Logger {

    public static void info(String tag, Object... message) {}

    public static void debug(String tag, Object... message) {}

    public static void verbose(String tag, Object... message) {}

    public static void error(String tag, Object... message) {}
}

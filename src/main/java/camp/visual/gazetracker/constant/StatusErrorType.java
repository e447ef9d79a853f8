/*
 * Causes reported when tracking stops, with ERROR_NONE meaning no failure.
 */
package camp.visual.gazetracker.constant;

public enum StatusErrorType {
    ERROR_NONE,
    ERROR_CAMERA_START,
    ERROR_CAMERA_INTERRUPT;
}

/*
 * Lists the outcomes reported for tracker initialization: ERROR_NONE for success, general init and
 * camera-permission failures, a block of authentication failures, and a tier restriction.
 * fromLibGazeError translates integer codes from the libGaze library into these constants.
 */
package camp.visual.gazetracker.constant;

public enum InitializationErrorType {
    ERROR_NONE,
    ERROR_INIT,
    ERROR_CAMERA_PERMISSION,

    // Authentication errors
    AUTH_INVALID_KEY,
    AUTH_INVALID_ENV_USED_DEV_IN_PROD,
    AUTH_INVALID_ENV_USED_PROD_IN_DEV,
    AUTH_INVALID_PACKAGE_NAME,
    AUTH_INVALID_APP_SIGNATURE,
    AUTH_EXCEEDED_FREE_TIER,
    AUTH_DEACTIVATED_KEY,
    AUTH_INVALID_ACCESS,
    AUTH_UNKNOWN_ERROR,
    AUTH_SERVER_ERROR,
    AUTH_CANNOT_FIND_HOST,
    AUTH_WRONG_LOCAL_TIME,
    AUTH_INVALID_KEY_FORMAT,
    AUTH_EXPIRE_KEY,

    /**
     * A new constant also needs a matching case in fromLibGazeError, or its code falls through to
     * ERROR_NONE.
     */
    ERROR_NOT_ADVANCED_TIER;

    /**
     * Convert libGaze error code to InitializationErrorType
     * @param error libGaze error code
     * @hide
     */
    public static InitializationErrorType fromLibGazeError(int error) {
        // Codes are matched one by one, not by position: code 5 gives AUTH_INVALID_KEY, whose
        // ordinal is 3, so ordinal() or values()[code] cannot stand in for this switch.
        switch (error) {
            case 1:
                return InitializationErrorType.ERROR_INIT;
            case 2:
                return InitializationErrorType.ERROR_CAMERA_PERMISSION;
            case 5:
                return InitializationErrorType.AUTH_INVALID_KEY;
            case 6:
                return InitializationErrorType.AUTH_INVALID_ENV_USED_DEV_IN_PROD;
            case 7:
                return InitializationErrorType.AUTH_INVALID_ENV_USED_PROD_IN_DEV;
            case 8:
                return InitializationErrorType.AUTH_INVALID_PACKAGE_NAME;
            case 9:
                return InitializationErrorType.AUTH_INVALID_APP_SIGNATURE;
            case 10:
                return InitializationErrorType.AUTH_EXCEEDED_FREE_TIER;
            case 11:
                return InitializationErrorType.AUTH_DEACTIVATED_KEY;
            case 12:
                return InitializationErrorType.AUTH_INVALID_ACCESS;
            case 13:
                return InitializationErrorType.AUTH_UNKNOWN_ERROR;
            case 14:
                return InitializationErrorType.AUTH_SERVER_ERROR;
            case 15:
                return InitializationErrorType.AUTH_CANNOT_FIND_HOST;
            case 16:
                return InitializationErrorType.AUTH_WRONG_LOCAL_TIME;
            case 17:
                return InitializationErrorType.AUTH_INVALID_KEY_FORMAT;
            case 18:
                return InitializationErrorType.AUTH_EXPIRE_KEY;
            case 19:
                return InitializationErrorType.ERROR_NOT_ADVANCED_TIER;
            // Any code without a case, such as 0, 3, 4, 20 or a negative value, returns
            // ERROR_NONE.
            default:
                return InitializationErrorType.ERROR_NONE;
        }
    }
}

/*
 * Wraps the native gaze engine in a life-cycle: it checks camera permission, starts the engine and
 * camera on a private handler thread, then sends camera frames into the engine and engine results
 * out to app listeners and abstract subclass hooks. Preview frames go to gaze.addFrame, and gaze,
 * calibration and user-status results come back through the lib callback fields. CalibrationHelper
 * converts positions between screen and camera coordinates in both directions. Every public
 * operation is gated by isAvailable, so calls made before the init callback supplies a Gaze are
 * ignored, and calls made after release has finished throw.
 */
package camp.visual.gazetracker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.view.TextureView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import camp.visual.gazetracker.calibration.CalibrationHelper;
import camp.visual.gazetracker.callback.CalibrationCallback;
import camp.visual.gazetracker.callback.GazeCallback;
import camp.visual.gazetracker.callback.GazeInitCallback;
import camp.visual.gazetracker.callback.GazeTrackerCallback;
import camp.visual.gazetracker.callback.ImageCallback;
import camp.visual.gazetracker.callback.StatusCallback;
import camp.visual.gazetracker.callback.UserStatusCallback;
import camp.visual.gazetracker.camera.Camera2Container;
import camp.visual.gazetracker.camera.CameraCallback;
import camp.visual.gazetracker.camera.CameraStatusCallback;
import camp.visual.gazetracker.constant.AccuracyCriteria;
import camp.visual.gazetracker.constant.CalibrationModeType;
import camp.visual.gazetracker.constant.InitializationErrorType;
import camp.visual.gazetracker.constant.StatusErrorType;
import camp.visual.gazetracker.constant.UserStatusOption;
import camp.visual.gazetracker.debug.DebugLogger;
import camp.visual.gazetracker.device.DeviceMeta;
import camp.visual.gazetracker.device.GazeDevice;
import camp.visual.gazetracker.gaze.GazeInfo;
import camp.visual.libgaze.Gaze;
import camp.visual.libgaze.callbacks.ILibCalibrationCallback;
import camp.visual.libgaze.callbacks.ILibGazeCallback;
import camp.visual.libgaze.callbacks.ILibGazeInitializationCallback;
import camp.visual.libgaze.callbacks.ILibUserStatusCallback;
import camp.visual.libgaze.camera.CameraConfig;
import camp.visual.libgaze.constant.LibUserStatusOption;
import camp.visual.libgaze.image.VCImage;

import java.util.concurrent.locks.ReentrantLock;

public abstract class GazeTrackerCore {
  private static final String TAG = "GazeTrackerCore";
  /**
   * Default values subclasses can pass for the constructor's threadCount and useGPU arguments; 3
   * lies within the annotated range of 1 to 8.
   */
  protected static final int DEFAULT_THREAD_COUNT = 3;
  protected static final boolean DEFAULT_USE_GPU = false;

  // release status
  private static final int RELEASE_NONE = 0;
  /**
   * The release state moves one way: NONE to TRY when release() posts the teardown, then TRY to
   * DONE once releaseGazeTracker finishes. isAvailable reports false in TRY and throws in DONE.
   */
  private static final int RELEASE_TRY = 1;
  private static final int RELEASE_DONE = 2;

  /**
   * Set to null when camera permission is missing, which is the only path where the constructor
   * returns before creating the helper and the thread.
   */
  private Context context;
  private GazeInitCallback gazeInitCallback;
  /**
   * Started in the constructor. initGaze and releaseGazeTracker are both posted to its handler, so
   * teardown queued by release() runs only after a pending initialization has returned.
   */
  private HandlerThread lifeThread = new HandlerThread("lifeThread2");
  private Handler lifeHandler;
  private int currentReleaseState = RELEASE_NONE;

  private StatusCallback statusCallback;
  private CalibrationCallback calibrationCallback;
  private GazeCallback gazeCallback;
  private UserStatusCallback userStatusCallback;
  private ImageCallback imageCallback;

  /**
   * A fair lock, so threads waiting in release() acquire it in arrival order. It guards the
   * check-and-set of currentReleaseState so that only one caller schedules teardown.
   */
  private ReentrantLock lock = new ReentrantLock(true);
  private CalibrationHelper calibrationHelper;
  private Camera2Container cameraContainer;

  /**
   * Written by the camera callbacks and by releaseCamera, not by startTracking, so it turns true
   * only after the camera reports that it has opened.
   */
  private boolean isCameraOpened = false;

  /**
   * Stays null until libGazeInitializationCallback receives an engine; isInitialized, and through
   * it every public call, depends on this field.
   */
  private Gaze gaze;

  protected GazeTrackerCore(@NonNull Context context,
                            @NonNull GazeDevice gazeDevice,
                            @Nullable String licenseKey,
                            @IntRange(from = 1, to = 8) int threadCount,
                            boolean useGPU,
                            @NonNull GazeInitCallback initCallback,
                            @Nullable UserStatusOption userStatusOption
  ) {
    this.context = context;
    // Without camera permission the subclass is told through onInitialize, with a null tracker and
    // the error, and nothing else is created.
    if(!isGrantedPermissions(Manifest.permission.CAMERA)) {
      onInitialize(null, InitializationErrorType.ERROR_CAMERA_PERMISSION, initCallback);
      this.context = null;
      return;
    }
    GazeDevice.Info info = gazeDevice.getCurrentDeviceInfo();
    DeviceMeta deviceMeta = new DeviceMeta(context, info.screen_origin_x, info.screen_origin_y);
    calibrationHelper = new CalibrationHelper(context, deviceMeta);
    // The whole-screen rectangle is converted corner by corner into camera coordinates, because
    // the engine is given the screen extent in the camera frame.
    RectF screenSize = calibrationHelper.getWholeScreenRegion(0.0F, 0.0F);
    PointF lt = calibrationHelper.modifyScreen2Camera(new PointF(screenSize.left, screenSize.top));
    PointF rb = calibrationHelper.modifyScreen2Camera(new PointF(screenSize.right, screenSize.bottom));
    RectF camScreenSize = new RectF(lt.x, lt.y, rb.x, rb.y);
    DebugLogger.i(TAG, "scr screenSize " + screenSize);
    DebugLogger.i(TAG, "cam screenSize " + camScreenSize);
    // Stored before the init task is posted, because the library's initialization callback reads
    // gazeInitCallback when it reports its result.
    setGazeInitCallback(initCallback);
    lifeThread.start();
    lifeHandler = new Handler(lifeThread.getLooper());

    // Engine and camera setup run on lifeThread, so the constructor returns without waiting; the
    // outcome reaches the subclass later through onInitialize.
    lifeHandler.post(new Runnable() {
      @Override
      public void run() {
        initGaze(licenseKey, threadCount, userStatusOption, camScreenSize);
      }
    });
    // Called right after posting, so this hook can run while initialization is still pending and
    // gaze is still null.
    onGazeTrackerInit(context);
  }
  protected abstract void onSetGazeDataTracking(GazeInfo gazeInfo,
                                                long timestamp,
                                                PointF gazePoint,
                                                long frameTimestamp,
                                                PointF facePoint);
  protected abstract void onSetGazeDataNotTracking(GazeInfo gazeInfo,
                                                   long timestamp,
                                                   long frameTimestamp);
  protected abstract void onGazeTrackerRelease();
  protected abstract void onGazeTrackerInit(Context context);
  protected abstract void onCalibrationProgress(float progress);
  protected abstract void onCalibrationNextPoint(float normalizedGazeX, float normalizedGazeY);
  protected abstract void onCalibrationFinished(double[] calibrationData);
  protected abstract void onStartCalibration(boolean isStarted);
  protected abstract void onStopCalibration();
  protected abstract void onInitialize(GazeTrackerCore gazeTracker,
                                       InitializationErrorType error,
                                       GazeInitCallback initCallback);
  protected abstract void onStartTracking();
  protected abstract void onStopTracking();

  public static String getVersionName() {
    return Gaze.getVersionName();
  }

  /**
   * Returns true when every named permission is held, and also for an empty argument list. Below
   * API 23 permissions are granted at install time, so nothing is checked. Overlay permission is
   * checked through Settings.canDrawOverlays rather than checkSelfPermission, and any denied entry
   * returns false at once.
   */
  private boolean isGrantedPermissions(String... permission) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    } else {
      for (String permissionItemValue : permission) {
        if (permissionItemValue.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
          if (!Settings.canDrawOverlays(context)) {
            return false;
          }
        } else if (context.checkSelfPermission(permissionItemValue) == PackageManager.PERMISSION_DENIED) {
          return false;
        }
      }
    }
    return true;
  }

  private void initGaze(String licenseKey,
                        int threadCount,
                        @Nullable UserStatusOption userStatusOption,
                        @NonNull RectF modifiedScreenSize) {
    // Creates the camera container with no preview view and registers cameraPreviewCallback,
    // returning the camera configuration handed to the engine.
    CameraConfig cameraConfig = initCamera(null);
    LibUserStatusOption option = null;
    // A null option is passed on as null; otherwise attention, blink and drowsiness are each
    // enabled only when the app option asks for them.
    if (userStatusOption != null) {
      option = new LibUserStatusOption();
      if (userStatusOption.isUseAttention()) {
        option.useAttention();
      }
      if (userStatusOption.isUseBlink()) {
        option.useBlink();
      }
      if (userStatusOption.isUseDrowsiness()) {
        option.useDrowsiness();
      }
    }
    // The result arrives asynchronously through libGazeInitializationCallback. The other callback
    // objects passed here carry gaze, calibration and user-status results for the engine's
    // lifetime.
    Gaze.initGaze(context, cameraConfig,
        libGazeInitializationCallback, libGazeCallbackV2,
        libCalibrationCallbackV2, libUserStatusCallback,
        licenseKey,
        option,
        modifiedScreenSize,
        threadCount);
  }

  private boolean isInitialized() {
    return gaze != null;
  }

  /**
   * Returns true only when an engine exists and no release has begun. While initialization is
   * pending or release is in progress it returns false, so callers silently do nothing; once
   * release has finished it throws IllegalStateException.
   */
  private boolean isAvailable() {
    if (isInitialized() && currentReleaseState == RELEASE_NONE) {
      return true;
    } else {
      if (currentReleaseState == RELEASE_DONE) {
        throw new IllegalStateException("gazeTracker Released!!");
      }
      return false;
    }
  }

  /**
   * Each argument fills one slot, chosen by the first interface it matches in this order, so an
   * object implementing several callback interfaces is stored once. A later argument of the same
   * type replaces an earlier one.
   */
  public void setCallbacks(GazeTrackerCallback... callbacks) {
    if (!isAvailable()) { return; }
    for (GazeTrackerCallback callback : callbacks) {
      if (callback instanceof GazeCallback) {
        this.gazeCallback = (GazeCallback)callback;
      } else if (callback instanceof UserStatusCallback) {
        this.userStatusCallback = (UserStatusCallback)callback;
      } else if (callback instanceof CalibrationCallback) {
        this.calibrationCallback = (CalibrationCallback)callback;
      } else if (callback instanceof ImageCallback) {
        this.imageCallback = (ImageCallback)callback;
      } else if (callback instanceof StatusCallback) {
        this.statusCallback = (StatusCallback)callback;
      }
    }
  }

  private void setGazeInitCallback(GazeInitCallback gazeInitCallback) {
    this.gazeInitCallback = gazeInitCallback;
  }

  public void setCalibrationCallback(CalibrationCallback calibrationCallback) {
    if (!isAvailable()) { return; }
    this.calibrationCallback = calibrationCallback;
  }

  public void setGazeCallback(GazeCallback gazeCallback) {
    if (!isAvailable()) { return; }
    this.gazeCallback = gazeCallback;
  }

  public void setUserStatusCallback(UserStatusCallback userStatusCallback) {
    if (!isAvailable()) { return; }
    this.userStatusCallback = userStatusCallback;
  }

  public void setImageCallback(ImageCallback imageCallback) {
    if (!isAvailable()) { return; }
    this.imageCallback = imageCallback;
  }

  public void setStatusCallback(StatusCallback statusCallback) {
    if (!isAvailable()) { return; }
    this.statusCallback = statusCallback;
  }

  private void removeGazeInitCallback() {
    gazeInitCallback = null;
  }

  public void removeGazeCallback() {
    if (!isAvailable()) { return; }
    gazeCallback = null;
  }

  public void removeUserStatusCallback() {
    if (!isAvailable()) { return; }
    userStatusCallback = null;
  }

  public void removeCalibrationCallback() {
    if (!isAvailable()) { return; }
    calibrationCallback = null;
  }

  public void removeImageCallback() {
    if (!isAvailable()) { return; }
    imageCallback = null;
  }

  public void removeStatusCallback() {
    if (!isAvailable()) { return; }
    statusCallback = null;
  }

  public void removeCallbacks() {
    if (!isAvailable()) { return; }
    removeGazeInitCallback();
    removeStatusCallback();
    removeCalibrationCallback();
    removeGazeCallback();
    removeImageCallback();
  }

  /**
   * Does nothing when the camera is already open. Opening is asynchronous, and the state flag and
   * the onStarted notification come from cameraPreviewCallback.onOpened.
   */
  public void startTracking() {
    if (!isAvailable()) { return; }
    if (isCameraOpened) {
      return;
    }
    cameraContainer.openCamera(0);
    onStartTracking();
  }

  public void stopTracking() {
    if (!isAvailable()) { return; }
    if (!isCameraOpened) {
      return;
    }
    // Any running calibration is stopped first, which also fires onStopCalibration, before frames
    // stop arriving.
    stopCalibration();
    if (cameraContainer != null) {
      cameraContainer.closeCamera(false);
    }
    onStopTracking();
  }

  public boolean isTracking() {
    if (!isAvailable()) { return false; }
    return isCameraOpened;
  }

  public boolean isCalibrating() {
    if (!isAvailable()) { return false; }
    return gaze.isCalibrating();
  }

  public boolean setTrackingFPS(final int fps) {
    if (!isAvailable()) { return false; }
    return gaze.setTrackingFPS(fps);
  }

  /**
   * The region is given in screen coordinates and must lie within the whole screen as
   * CalibrationHelper defines it; otherwise false is returned without touching the engine. It is
   * then converted to camera coordinates, and onStartCalibration receives the engine's result,
   * whether true or false.
   */
  public boolean startCalibration(final CalibrationModeType type,
                                  AccuracyCriteria accuracyCriteria,
                                  final float left,
                                  final float top,
                                  final float right,
                                  final float bottom) {
    if (!isAvailable()) { return false; }
    if (!calibrationHelper.isRegionInWholeScreen(left, top, right, bottom)) {
      return false;
    }
    RectF cSize = calibrationHelper.modifyScreen2Camera(left, top, right, bottom);
    boolean ret = gaze.startCalibration(cSize.left, cSize.top, cSize.right, cSize.bottom, type.toMode(), accuracyCriteria.toCalibrationCriteria());
    onStartCalibration(ret);
    return ret;
  }

  public boolean startCalibration(final CalibrationModeType type,
                                  final float left,
                                  final float top,
                                  final float right,
                                  final float bottom) {
    return startCalibration(type, AccuracyCriteria.DEFAULT, left, top, right, bottom);
  }

  /**
   * Uses the whole screen as the region. The shorter overloads all lead here or to the
   * five-argument form, filling in CalibrationModeType.DEFAULT and AccuracyCriteria.DEFAULT; for
   * example, startCalibration() passes DEFAULT mode, then DEFAULT criteria, then the full screen
   * rectangle.
   */
  public boolean startCalibration(CalibrationModeType type, AccuracyCriteria accuracyCriteria) {
    RectF screenSize = calibrationHelper.getWholeScreenRegion();
    return startCalibration(type, accuracyCriteria, screenSize.left, screenSize.top, screenSize.right, screenSize.bottom);
  }

  public boolean startCalibration(AccuracyCriteria accuracyCriteria) {
    return startCalibration(CalibrationModeType.DEFAULT, accuracyCriteria);
  }

  public boolean startCalibration(CalibrationModeType type) {
    return startCalibration(type, AccuracyCriteria.DEFAULT);
  }

  public boolean startCalibration(final float left, final float top,
                                  final float right, final float bottom) {
    return startCalibration(CalibrationModeType.DEFAULT, left, top, right, bottom);
  }

  public boolean startCalibration() {
    return startCalibration(CalibrationModeType.DEFAULT);
  }

  public boolean startCollectSamples() {
    if (!isAvailable()) { return false; }
    return gaze.startCollectSamples();
  }

  public void stopCalibration() {
    if (!isAvailable()) { return; }
    gaze.stopCalibration();
    onStopCalibration();
  }

  public boolean setCalibrationData(double[] calibrationData) {
    if (!isAvailable()) { return false; }
    return gaze.setCalibrationData(calibrationData);
  }

  /**
   * Returns false when the tracker is unavailable or no camera container exists. Otherwise it
   * forwards the view, even a null one, and reports whether a non-null view was given.
   */
  public boolean setCameraPreview(TextureView textureView) {
    if (!isAvailable()) { return false; }
    if (cameraContainer == null) {
      return false;
    }
    cameraContainer.setCameraPreview(textureView);
    return textureView != null;
  }

  public void removeCameraPreview() {
    if (!isAvailable()) { return; }
    if (cameraContainer == null) {
      return;
    }
    cameraContainer.removeCameraPreview();
  }

  /**
   * Builds a new container on each call and replaces the previous one; initGaze passes null, so
   * the container is created without a preview.
   */
  @SuppressLint("MissingPermission")
  private CameraConfig initCamera(TextureView textureView) {
    if (textureView != null) {
      cameraContainer = new Camera2Container(context, textureView);
    } else {
      cameraContainer = new Camera2Container(context);
    }
    cameraContainer.setCameraCallback(cameraPreviewCallback);
    return cameraContainer.getCameraConfig();
  }

  /**
   * set attention stat interval
   *
   * @param attention_interval : interval in milliseconds
   */
  public void setAttentionInterval(int attention_interval) {
    gaze.setAttentionInterval(attention_interval);
  }

  public float getAttentionScore() {
    return gaze.getAttentionScore();
  }

  /**
   * Timestamp of the previous gaze callback, or -1 before the first one; it is used only to
   * measure the interval between callbacks for logging.
   */
  private long befTimestamp = -1;
  private ILibGazeCallback libGazeCallbackV2 = new ILibGazeCallback() {

    // Duration stays -1 for the first callback and is logged only when below one second. For
    // example, a previous timestamp of 5000 and a current one of 5033 give 33, which is logged as
    // tracking or not tracking according to the screen coordinates.
    private void onGazeLogging(long timeStamp, float xScreen, float yScreen, long frameTimestamp, float xCamera, float yCamera, int trackingState) {
      long duration = -1;
      if (befTimestamp != -1) {
        duration = timeStamp - befTimestamp;
      }
      DebugLogger.i(TAG, "chk onGaze2 tracking duration: " + xScreen + "," + yScreen + " , " + trackingState + "," + frameTimestamp);
      if (duration != -1 && duration < 1000L) {
        // An x or y of GAZE_FACE_NOT_FOUND marks a frame without tracking in this log.
        if (xScreen == GAZE_FACE_NOT_FOUND || yScreen == GAZE_FACE_NOT_FOUND) {
          DebugLogger.w(TAG, "chk onGaze not tracking duration: " + duration + " at " + timeStamp);
        } else {
          DebugLogger.i(TAG, "chk onGaze tracking2 duration: " + duration + " at " + timeStamp);
        }
      }
    }
    @Override
    public void onGaze(long timeStamp, float xScreen, float yScreen, float xCamera, float yCamera, long frameTimestamp, int keyFrame, int trackingState) {
      // Frames that arrive before initialization or during release are dropped.
      if (!isAvailable()) { return; }
      onGazeLogging(timeStamp, xScreen, yScreen, frameTimestamp, xCamera, yCamera, trackingState);
      // GazeInfo is built from the raw engine values and the helper. Its isValid result chooses
      // between the tracking hook, which also gets gazePoint and movementPoint, and the
      // not-tracking hook.
      GazeInfo gazeInfo = new GazeInfo(calibrationHelper, timeStamp, xScreen, yScreen, keyFrame, xCamera, yCamera, trackingState);
      if (gazeInfo.isValid()) {
        onSetGazeDataTracking(gazeInfo, timeStamp, gazeInfo.gazePoint, frameTimestamp, gazeInfo.movementPoint);
      } else {
        onSetGazeDataNotTracking(gazeInfo, timeStamp, frameTimestamp);
      }
      // The app listener gets every frame, valid or not, after the subclass hook has run.
      if (gazeCallback != null) {
        gazeCallback.onGaze(gazeInfo);
      }
      // Updated last, so onGazeLogging on the next frame measures the interval from this one.
      befTimestamp = timeStamp;
    }
  };

  /**
   * Forwards attention, blink and drowsiness events unchanged to the app listener when one is set,
   * with no availability check.
   */
  private ILibUserStatusCallback libUserStatusCallback = new ILibUserStatusCallback() {
    @Override
    public void onAttention(long timestampBegin, long timestampEnd, float attentionScore) {
      if (userStatusCallback != null) {
        userStatusCallback.onAttention(timestampBegin, timestampEnd, attentionScore);
      }
    }

    @Override
    public void onBlink(long timestamp, boolean isBlinkLeft, boolean isBlinkRight,
                        boolean isBlink, float eyeOpenness) {
      if (userStatusCallback != null) {
        userStatusCallback.onBlink(timestamp, isBlinkLeft, isBlinkRight, isBlink, eyeOpenness);
      }
    }

    @Override
    public void onDrowsiness(long timestamp, boolean isDrowsiness) {
      if (userStatusCallback != null) {
        userStatusCallback.onDrowsiness(timestamp, isDrowsiness);
      }
    }
  };

  /**
   * Each event goes to the app listener first and then to the matching subclass hook.
   */
  private ILibCalibrationCallback libCalibrationCallbackV2 = new ILibCalibrationCallback() {
    @Override
    public void onCalibrationProgress(float progress) {
      DebugLogger.d(TAG, "onCalibrationProgress");
      if (calibrationCallback != null) {
        calibrationCallback.onCalibrationProgress(progress);
      }
      GazeTrackerCore.this.onCalibrationProgress(progress);
    }

    @Override
    public void onCalibrationNextPoint(float xScreen, float yScreen) {
      DebugLogger.d(TAG, "onCalibrationNextPoint");
      // The engine reports the next target in camera coordinates; it is converted back to screen
      // coordinates, so both receivers get screen positions.
      PointF point = calibrationHelper.modifyCamera2Screen(new PointF(xScreen, yScreen));
      if (calibrationCallback != null) {
        calibrationCallback.onCalibrationNextPoint(point.x, point.y);
      }
      GazeTrackerCore.this.onCalibrationNextPoint(point.x, point.y);
    }

    @Override
    public void onCalibrationFinished(double[] calibrationData) {
      DebugLogger.i(TAG,"onCalibrationFinished");
      if (calibrationCallback != null) {
        calibrationCallback.onCalibrationFinished(calibrationData);
      }
      GazeTrackerCore.this.onCalibrationFinished(calibrationData);
    }
  };

  private static class GazeScore {
    public float gazeScore;
    public long timestamp;
    public boolean isBlink;

    public GazeScore(float score, long ts, boolean isBlink) {
      this.gazeScore = score;
      this.timestamp = ts;
      this.isBlink = isBlink;
    }
  }

  /**
   * @see ILibGazeInitializationCallback
   */
  private ILibGazeInitializationCallback libGazeInitializationCallback = new ILibGazeInitializationCallback() {
    // On success the engine is stored before onInitialize, so isAvailable already returns true
    // when the subclass or app reacts. On failure the library's integer code is mapped to an
    // InitializationErrorType and the subclass is told with a null tracker. release() then tears
    // down the camera and thread; gaze is still null at that point, so no engine deinit is
    // attempted.
    @Override
    public void onInitialize(final Gaze returnedGaze, int errorType) {
      if (returnedGaze != null) {
        gaze = returnedGaze;
        DebugLogger.i(TAG,"init success");
        GazeTrackerCore.this.onInitialize(GazeTrackerCore.this, InitializationErrorType.ERROR_NONE, gazeInitCallback);
      } else {
        DebugLogger.i(TAG,"init fail " + errorType);
        InitializationErrorType error = InitializationErrorType.fromLibGazeError(errorType);
        GazeTrackerCore.this.onInitialize(null, error, gazeInitCallback);
        release();
      }
    }
  };

  /**
   * Relays camera events. Frames go to the app image listener and then to the engine, while open,
   * close, error and disconnect update isCameraOpened before being passed to cameraErrorCallback.
   * That field is declared further down but is read only when an event fires, after both
   * initializers have run.
   */
  private CameraCallback cameraPreviewCallback = new CameraCallback() {
    @Override public void onSessionConfigured() { /* ignore empty callback */ }
    @Override public void onSessionAborted() { /* ignore empty callback */ }

    @Override
    public void onPreviewFrame(long timestamp, VCImage image) {
      if (!isAvailable()) { return; }
      if (imageCallback != null) {
        imageCallback.onImage(timestamp, image.getBuffer());
      }
      // The same buffer handed to the image listener is passed to the engine together with its
      // width, height and color format.
      gaze.addFrame(timestamp, image.getBuffer(), image.getWidth(), image.getHeight(), image.getColorFormat());
    }

    @Override
    public void onOpened() {
      DebugLogger.i(TAG,"cameraStatusCallback onCameraOpen");
      isCameraOpened = true;
      if (cameraErrorCallback != null) {
        cameraErrorCallback.onCameraOpen();
      }
    }

    @Override
    public void onClosed() {
      DebugLogger.i(TAG,"cameraStatusCallback onClosed");
      isCameraOpened = false;
      if (cameraErrorCallback != null) {
        cameraErrorCallback.onCameraClose();
      }
    }

    @Override
    public void onError(int errorCode) {
      DebugLogger.i(TAG,"cameraStatusCallback onError " + errorCode);
      // Error and disconnect clear the flag too, so a later startTracking call will try to open
      // the camera again.
      isCameraOpened = false;
      if (cameraErrorCallback != null) {
        cameraErrorCallback.onCameraError();
      }
    }

    @Override
    public void onDisconnect() {
      DebugLogger.i(TAG,"cameraStatusCallback onDisconnect ");
      isCameraOpened = false;
      if (cameraErrorCallback != null) {
        cameraErrorCallback.onCameraDisconnect();
      }
    }
  };

  /**
   * Translates camera state into StatusCallback calls: open maps to onStarted, and close, error
   * and disconnect map to onStopped with ERROR_NONE, ERROR_CAMERA_START and
   * ERROR_CAMERA_INTERRUPT.
   */
  private CameraStatusCallback cameraErrorCallback = new CameraStatusCallback() {
    @Override
    public void onCameraOpen() {
      DebugLogger.i(TAG,"onCameraOpened");
      if (statusCallback != null) {
        statusCallback.onStarted();
      }
    }

    @Override
    public void onCameraClose() {
      DebugLogger.i(TAG,"onCameraClose");
      if (statusCallback != null) {
        statusCallback.onStopped(StatusErrorType.ERROR_NONE);
      }
    }

    @Override
    public void onCameraError() {
      DebugLogger.i(TAG,"onCameraError");
      if (statusCallback != null) {
        statusCallback.onStopped(StatusErrorType.ERROR_CAMERA_START);
      }
    }

    @Override
    public void onCameraDisconnect() {
      DebugLogger.i(TAG,"onCameraDisconnect");
      if (statusCallback != null) {
        statusCallback.onStopped(StatusErrorType.ERROR_CAMERA_INTERRUPT);
      }
    }
  };

  /**
   * Runs on lifeThread. The engine reference is cleared only when deinitGaze reports success.
   * quitSafely still delivers messages already due but stops the looper after them. The state
   * becomes DONE last, after onGazeTrackerRelease, so isAvailable throws only once teardown has
   * completed.
   */
  private void releaseGazeTracker() {
    if (isInitialized() && Gaze.deinitGaze(gaze)) {
      gaze = null;
    }
    removeCallbacks();
    calibrationHelper.release();
    lifeThread.quitSafely();
    onGazeTrackerRelease();
    currentReleaseState = RELEASE_DONE;
  }

  /**
   * Only the first call does any work; later calls see TRY or DONE and return. The camera is
   * destroyed at once on the calling thread so frames stop, while engine teardown is queued on
   * lifeThread behind any pending initGaze.
   */
  protected void release() {
    lock.lock();
    try {
      if (currentReleaseState != RELEASE_NONE) { return; }
      releaseCamera();
      // Set after releaseCamera and before posting, so from now on any callback that checks
      // isAvailable returns without touching the engine.
      currentReleaseState = RELEASE_TRY;
      lifeHandler.post(new Runnable() {
        @Override
        public void run() {
          releaseGazeTracker();
        }
      });
    } finally {
      lock.unlock();
    }
  }

  /**
   * Clears the flag directly instead of waiting for onClosed, and drops the container so that
   * later preview calls return early.
   */
  private void releaseCamera() {
    if (cameraContainer != null) {
      isCameraOpened = false;
      cameraContainer.destroyContainer();
      cameraContainer = null;
    }
  }
}

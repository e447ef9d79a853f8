/*
 * Wraps the Android camera2 API to open a front or back camera, stream YUV_420_888 frames through
 * an ImageReader and, optionally, a TextureView preview, and pass each frame with a wall-clock
 * millisecond timestamp to a CameraCallback. Construction starts two handler threads. Device and
 * session callbacks and session retries run on the life thread, while frames and capture results
 * arrive on the camera thread. Opening flows from openCamera through onOpened to
 * setCameraParameter and createCameraCaptureSession, whose configured session starts a repeating
 * request. The currentStep and currentSession fields and a one-permit semaphore decide which calls
 * may proceed. destroyContainer closes everything and ends both threads.
 */
package camp.visual.gazetracker.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import camp.visual.gazetracker.debug.DebugLogger;
import camp.visual.libgaze.camera.CameraConfig;
import camp.visual.libgaze.image.VCImage;
import camp.visual.libgaze.image.jni.NativeImageConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * CameraContainer
 */
public class Camera2Container {
    private static final String TAG = Camera2Container.class.getSimpleName();

    /** defaults */
    private static final int DEFAULT_PREVIEW_WIDTH = 640;
    private static final int DEFAULT_PREVIEW_HEIGHT = 480;

    /** for reset timestamp */
    private static final long RESET_MILLI = 1000L;        // reset
    /**
     * Together these give the re-sync window of setTimestampToUtcMillisecond: 1000 × 1,000,000 =
     * 1,000,000,000 ns of sensor time between re-syncs with the wall clock.
     */
    private static final long NANO_FOR_MILLI = 1000000L;  // nano1 / milli1

    /**
     * The single format used everywhere: passed to getOutputSizes when probing cameras and
     * choosing a preview size, and to ImageReader.newInstance, so the reader is always created
     * with a format whose sizes were checked.
     */
    private static final int IMAGE_FORMAT = ImageFormat.YUV_420_888;

    /** container */
    private Context context;
    private DisplayManager displayManager;
    private CameraManager cameraManager;
    /**
     * Recreated by each setCameraParameter call, which closes the previous reader first;
     * createCameraCaptureSession always targets its surface, so a session can only be built after
     * setCameraParameter has succeeded once.
     */
    private ImageReader imageReader;
    private TextureView cameraPreview;
    /**
     * Set only in onSessionConfigured, and cleared on configure failure, when an abort throws, and
     * in closeSessionAndReader.
     */
    private CameraCaptureSession cameraCaptureSession;
    private Handler cameraHandler;                          // for camera operate
    private Handler lifeHandler;                            // for object create/destroy, user call, camera2 callback
    private CameraCallback cameraCallback;                  // user defined
    /**
     * Created in init and released at the end of destroyContainer.
     */
    private NativeImageConverter imageConverter;

    /** current parameters */
    private String cameraId;
    /**
     * Filled only by getFrontDepthCameraID when a matching camera with exclusive depth output is
     * found; otherwise it stays null.
     */
    private String depthCameraId;
    /**
     * Requested preview dimensions; setCameraParameter resets them to 640x480 when the camera does
     * not list that exact size, and previewSize holds the size actually applied to the reader and
     * the preview buffer.
     */
    private int previewWidth = DEFAULT_PREVIEW_WIDTH;
    private int previewHeight = DEFAULT_PREVIEW_HEIGHT;
    private Size previewSize = new Size(previewWidth, previewHeight);
    /**
     * Facing used by findCameraId and getFrontDepthCameraID to match each camera's LENS_FACING;
     * front by default, so init looks for a front camera, and openCamera overwrites it after
     * validating the argument.
     */
    private int lensType = CameraCharacteristics.LENS_FACING_FRONT;
    /**
     * Sensor active array rectangle, refreshed by every successful setCameraParameter.
     */
    private Rect pxArraySize;

    /** open close camera lock */
    private Semaphore cameraOpenCloseLock = new Semaphore(1);
    /**
     * Both threads start once in init and are quit and joined in terminateThread, which then nulls
     * the thread and handler fields; after that openCamera returns early because currentStep stays
     * at STEP_TERMINATE.
     */
    private HandlerThread cameraThread = new HandlerThread("CameraThread");
    private HandlerThread lifeThread = new HandlerThread("CameraLifeThread");

    /**
     * current camera step
     * 0 : closed, 1,3 : in progress, 2 : opened
     * opened & session available == user call operate ( open, close,... )
     */
    private int currentStep = STEP_CLOSED;
    /**
     * Transitions: openCamera moves CLOSED to TRY_OPEN, onOpened moves it to OPEN, closeCamera
     * sets TRY_CLOSE or TERMINATE, and onClosed returns to CLOSED unless the step is TERMINATE,
     * which is final and leads to closeSessionAndReader tearing down the reader, session and
     * threads.
     */
    private static final int STEP_CLOSED = 0;
    private static final int STEP_TRY_OPEN = 1;
    private static final int STEP_OPEN = 2;
    private static final int STEP_TRY_CLOSE = 3;
    private static final int STEP_TERMINATE = 4;

    /**
     * since close can occur in both closing and opening stages ( mostly camera error ),
     * use a separate session stage to accurately control every camera2 api call that requires a session.
     */
    private int currentSession = SESSION_DEFAULT;
    /**
     * SESSION_TRY_OPEN is set when a session build starts and goes back to SESSION_DEFAULT after a
     * successful repeating request, in onSessionConfigureFailed, or in onClosed; while it is set,
     * createCameraCaptureSession re-posts itself instead of building a second session.
     */
    private static final int SESSION_DEFAULT = 0;   // can try open session
    private static final int SESSION_TRY_OPEN = 1;  // session opening

    /** typical camera fps type */
    private int fpsType = FPS_TYPE_FAST; // default fast
    /**
     * setFpsByType maps FAST, MIDDLE and SLOW to the highest, a middle, and the lowest entry of
     * availableFpsList; FPS_TYPE_USER is entered only through setFpsRate.
     */
    public static final int FPS_TYPE_FAST = 1;
    public static final int FPS_TYPE_MIDDLE = 2;
    public static final int FPS_TYPE_SLOW = 3;
    private static final int FPS_TYPE_USER = 0; // user defined

    /** set exist lens type when open camera */
    public static final int LENS_TYPE_FACING_FRONT = CameraCharacteristics.LENS_FACING_FRONT;
    public static final int LENS_TYPE_FACING_BACK = CameraCharacteristics.LENS_FACING_BACK;

    /**
     * Distinct whole-number rates taken from the camera's AE target ranges, sorted ascending; it
     * stays empty when the camera reports none, and then 30 fps is used.
     */
    private List<Integer> availableFpsList = new ArrayList<>();

    /** current fps -> default value 30 */
    private static final int FPS_DEFAULT = 30;
    /**
     * Used as both bounds of CONTROL_AE_TARGET_FPS_RANGE in each capture request, so the camera is
     * asked for one fixed rate.
     */
    private int currentFps = FPS_DEFAULT;

    /** In the process of the camera open, The system assigns orientation and
     * creates a preview with the correct orientation */
    // 0 : Surface.ROTATION_0
    // 1 : Surface.ROTATION_90
    // 2 : Surface.ROTATION_180
    // 3 : Surface.ROTATION_270
    private int orientation = Surface.ROTATION_0;

    /** camera info */
    private int sensorOrientation = 270;
    /**
     * Physical sensor size and the smallest focal length, both filled by setCameraParameter and
     * handed out through getCameraConfig; sensorOrientation starts at 270 until a camera is read.
     */
    private SizeF sensorSize = new SizeF(0f, 0f);
    private float focalLength = 0;

    /**
     * Registered on lifeHandler in init and unregistered in destroyContainer; only a display
     * change does work, recomputing the orientation field from the current rotation and real
     * display size.
     */
    private DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            DebugLogger.d(TAG, "display added " + Thread.currentThread().getName());
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            DebugLogger.d(TAG, "display removed " + Thread.currentThread().getName());
        }

        @Override
        public void onDisplayChanged(int displayId) {
            DebugLogger.d(TAG, "life cycle display changed " + isUseInPreview);
            setPreviewOrientation();
        }
    };

    /** check camera opening time */
    private long openCameraStartTime = 0L;

    /** the reference to object processing one frame */
    private final ImageReader.OnImageAvailableListener onImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Runs on cameraHandler. Each acquired image is closed in finally, whatever the
            // conversion or callback does; the reader holds at most two images, so images left
            // open would exhaust it and make acquireNextImage fail.
            Image image = reader.acquireNextImage();
            long timeStamp = image.getTimestamp();
            try{
                long st = System.currentTimeMillis();
                VCImage vcImage = VCImage.YUV420ToImage(image);
                long et = System.currentTimeMillis();
                DebugLogger.i(TAG, "nv21 converting " + (et - st) + ", " + vcImage.getColorFormat());

                if (cameraCallback != null) {
                    // The sensor timestamp is converted to wall-clock milliseconds before the
                    // frame reaches the callback; the conversion updates shared fields, so it
                    // relies on frames arriving one at a time on the camera thread.
                    cameraCallback.onPreviewFrame(setTimestampToUtcMillisecond(timeStamp), vcImage);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            finally {
                image.close();
            }
        }
    };

    /** camera device callback */
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        // Set by onDisconnected or onError, whose camera.close() is followed by onClosed; there it
        // suppresses that one onClosed notification, because the callback already got onDisconnect
        // or onError, and is then cleared.
        private boolean isError = false;
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            long diff = (System.currentTimeMillis() - openCameraStartTime);
            DebugLogger.i(TAG, "life cycle onOpened " + Thread.currentThread().getName() + ": duration " + diff);
            // Stores the device and marks STEP_OPEN before releasing the permit taken in
            // openCamera, then reads parameters and builds the session; createCameraCaptureSession
            // does nothing unless the step is STEP_OPEN, so this order matters.
            cameraDevice = camera;
            currentStep = STEP_OPEN;

            if (cameraCallback != null) {
                cameraCallback.onOpened();
            }
            cameraOpenCloseLock.release();

            setCameraParameter();
            createCameraCaptureSession();
        }

        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            // A terminating close waits 50 ms and then releases the reader, session and threads;
            // this runs on the life thread, which terminateThread does not join for that reason.
            // Any other close returns to STEP_CLOSED so openCamera can run again, and the session
            // guard is reset in both cases.
            if (currentStep == STEP_TERMINATE) {
                try {
                    Thread.sleep(50);
                    closeSessionAndReader();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                currentStep = STEP_CLOSED;
            }
            currentSession = SESSION_DEFAULT;

            if (cameraCallback != null) {
                if (!isError) {
                    cameraCallback.onClosed();
                } else {
                    isError = false;
                }
            }

            DebugLogger.i(TAG, "life cycle onClosed " + Thread.currentThread().getName());
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            DebugLogger.i(TAG, "life cycle onDisconnected " + Thread.currentThread().getName());
            // Both the disconnect and error paths close the device, and release the open lock
            // when onOpened has not run to release it.
            isError = true;
            camera.close();
            // currentStep is left unchanged here; the onClosed that follows camera.close() moves
            // it to STEP_CLOSED.
            cameraDevice = null;
            if (currentStep == STEP_TRY_OPEN) {
                cameraOpenCloseLock.release();
            }

            if (cameraCallback != null) {
                cameraCallback.onDisconnect();
            }
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            DebugLogger.e(TAG, "life cycle onError " + error);
            isError = true;
            camera.close();
            cameraDevice = null;
            if (currentStep == STEP_TRY_OPEN) {
                cameraOpenCloseLock.release();
            }

            if (cameraCallback != null) {
                cameraCallback.onError(error);
            }

            // Only logs a description for each listed error code; other codes log nothing here.
            // The device was already closed above, so every case ends in the same state.
            switch(error){
                case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:{
                    Log.e(TAG, "android.hardware.camera2.CameraDevice.StateCallback#ERROR_CAMERA_IN_USE\n"+
                            "The camera device is in use already.");
                    break;
                }
                case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:{
                    Log.e(TAG, "android.hardware.camera2.CameraDevice.StateCallback#ERROR_MAX_CAMERAS_IN_USE\n"+
                            "The camera device could not be opened because there are too many other open camera devices.");
                    break;
                }
                case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:{
                    Log.e(TAG, "android.hardware.camera2.CameraDevice.StateCallback#ERROR_CAMERA_DISABLED\n"+
                            "The camera device could not be opened due to a device policy.");
                    break;
                }
                case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:{
                    Log.e(TAG, "android.hardware.camera2.CameraDevice.StateCallback#ERROR_CAMERA_DEVICE\n"+
                            "The camera device has encountered a fatal error.");
                    break;
                }
                case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:{
                    Log.e(TAG, "android.hardware.camera2.CameraDevice.StateCallback#ERROR_CAMERA_SERVICE\n"+
                            "The camera service has encountered a fatal error.");
                    break;
                }

            }
        }
    };

    /** new session callback */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

        // Both methods are empty; the object is passed to setRepeatingRequest with cameraHandler,
        // so capture results are delivered on the camera thread and dropped.
        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult){
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result){
        }
    };

    /** timestamp from boot milli to utc millisecond */
    private long utcTimestampNano = 0L;
    private long frameTimestampNano = 0L;
    private boolean isUseInPreview;


    /**
     * Reports what the latest setCameraParameter read, so before a camera is found it holds the
     * defaults: rotation 270, a zero sensor size and a zero focal length.
     */
    public CameraConfig getCameraConfig() {
        CameraConfig config = new CameraConfig();
        config.setSensorRotation(sensorOrientation);
        config.setSensorSize(sensorSize);
        // For one device model the focal length is overwritten with a fixed value, and the field
        // keeps that value until setCameraParameter reads the lens again.
        if(Build.MODEL.equals("HL106")){
            focalLength = 3.6f;
        }
        config.setFocalLength(focalLength);
        return config;
    }
    /** container constructor */
    @RequiresPermission(Manifest.permission.CAMERA)
    public Camera2Container(Context context) {
        // Without a TextureView, isUseInPreview is true, which createCameraCaptureSession treats
        // as having no preview surface, so frames go only to the ImageReader.
        DebugLogger.d(TAG, "life cycle CameraContainer(Context) " + this); // check reusable
        init(context);
        isUseInPreview = true;
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    public Camera2Container(Context context, TextureView cameraPreview) {
        DebugLogger.d(TAG, "life cycle CameraContainer(Context, CameraPreview)" + this); // check reusable
        init(context);

        // A null view behaves like the one-argument constructor.
        if (cameraPreview != null) {
            isUseInPreview = false;
            this.cameraPreview = cameraPreview;
        } else {
            isUseInPreview = true;
        }
    }

    private void init(Context context) {
        DebugLogger.d(TAG, "life cycle init");
        // Order matters here. context must be set before setPreviewOrientation reads the display,
        // and both handlers must exist before the display and reader listeners are attached.
        // findCameraId must choose cameraId before initFps and setCameraParameter, which do
        // nothing while it is null, and initFps fills availableFpsList before setFpsByType picks a
        // rate from it.
        this.context = context;

        this.imageConverter = new NativeImageConverter();

        /** initialize camera container */
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        lifeThread.start();
        lifeHandler = new Handler(lifeThread.getLooper());
        displayManager.registerDisplayListener(displayListener, lifeHandler);

        setPreviewOrientation();
        findCameraId();
        initFps();
        setFpsByType();
        setCameraParameter();
    }

    public void createCameraSession() {
        DebugLogger.d(TAG, "life cycle createCameraSession");
        // Public entry that does nothing until the device is open; the session guard in
        // createCameraCaptureSession handles a build that is already in flight.
        if (currentStep != STEP_OPEN) {
            return;
        }
        createCameraCaptureSession();
    }

    public void abortCameraSession() {
        DebugLogger.d(TAG, "life cycle abortCameraSession");
        if (currentStep != STEP_OPEN
                || cameraCaptureSession == null) {
            return;
        }
        // Cancels pending and repeating captures but keeps the session object; each setter calls
        // this before changing parameters and then rebuilds through createCameraSession. On
        // failure the reference is dropped, so later aborts are skipped.
        try {
            cameraCaptureSession.abortCaptures();
            if (cameraCallback != null) {
                cameraCallback.onSessionAborted();
            }
        } catch (CameraAccessException | IllegalStateException e) {
            // ignore
            e.printStackTrace();
            cameraCaptureSession = null;
        }
    }

    /** close thread request */
    public void closeCamera(boolean closeAll) {
        DebugLogger.d(TAG, "life cycle closeCamera");
        // When the camera is not open, only closeAll has an effect: it marks STEP_TERMINATE and
        // tears down the reader, session and threads immediately. With an open camera the step is
        // set before the device is closed, so onClosed can tell a terminating close from a plain
        // one.
        if (currentStep != STEP_OPEN) {
            if (closeAll) {
                currentStep = STEP_TERMINATE;
                closeSessionAndReader();
            }
            return;
        }

        if (closeAll) {
            currentStep = STEP_TERMINATE;
        } else {
            currentStep = STEP_TRY_CLOSE;
        }

        try {
            cameraOpenCloseLock.acquire();
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    /** following onClosed(camera) */
    private void closeSessionAndReader() {
        DebugLogger.d(TAG, "life cycle closeSessionAndReader");
        // Only a terminating close tears anything down. Callers are onClosed after the device has
        // closed, or closeCamera directly when no device is open. The reader is closed before the
        // session, and then both threads are quit.
        if (currentStep != STEP_TERMINATE) {
            return;
        }

        if (null != imageReader) {
            imageReader.close();
            imageReader = null;
            DebugLogger.i(TAG, "close imageReader");
        }
        if (null != cameraCaptureSession) {
            cameraCaptureSession.close();
            cameraCaptureSession = null;
            DebugLogger.i(TAG, "close session");
        }
        terminateThread();
    }

    private void removeReference() {
        // Runs late in destroyContainer, after removeCameraPreview, whose setCameraParameter call
        // still needs cameraManager.
        cameraManager = null;
        displayManager = null;
        cameraPreview = null;
        context = null;
    }
    /**
     * Both handler threads are drained and joined, but for the life thread when this runs on it
     * (onClosed): it ends once the current message returns. If interrupted, the thread and
     * handler fields stay non-null.
     */
    private void terminateThread() {
        lifeThread.quitSafely();
        cameraThread.quitSafely();
        try {
            if (Thread.currentThread() != lifeThread) {
                lifeThread.join();
            }
            cameraThread.join();
            lifeThread = null;
            lifeHandler = null;
            cameraThread = null;
            cameraHandler = null;
        } catch ( InterruptedException e ) {
            e.printStackTrace();
        }
    }
    public void destroyContainer() {
        DebugLogger.d(TAG, "life cycle destroyContainer");
        // Order: stop display callbacks, close or terminate the camera, detach the preview, clear
        // references and the callback, then free the native converter. After closeCamera(true) the
        // step is STEP_TERMINATE, so the createCameraSession inside removeCameraPreview builds
        // nothing.
        displayManager.unregisterDisplayListener(displayListener);
        closeCamera(true);
        removeCameraPreview();
        removeReference();
        removeCameraCallback();
        imageConverter.release();
    }

    public void configureTransformPreview(final int viewWidth, final int viewHeight) {
        DebugLogger.i(TAG, "configurationTransform " + viewWidth + ", " + viewHeight + ": " + orientation);
        // Without a preview view there is nothing to transform; the orientation field is only
        // logged here, and the display's current rotation is read fresh below.
        if (cameraPreview == null) return;

        Display display;
        // getDefaultDisplay() is deprecated since api 30
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } else {
            display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        }
        int rotation = display.getRotation();
        DebugLogger.d(TAG, "check rotation: " + rotation);

        // The buffer rect swaps previewSize's width and height. For ROTATION_90 or ROTATION_270
        // the buffer is centred on the view, mapped with FILL, scaled by the larger ratio, and
        // rotated by 90 × (rotation − 2): −90° for ROTATION_90 (1) and +90° for ROTATION_270 (3).
        // ROTATION_180 only rotates by 180°, and ROTATION_0 keeps the identity matrix.
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());

        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation){
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // Example: a 1920x1080 view with a 640x480 preview gives max(1080/480 = 2.25, 1920/640
            // = 3.0) = 3.0, so the image covers the whole view and the overflow is cropped.
            float scale = Math.max(
                    (float) viewHeight / previewSize.getHeight(),
                    (float) viewWidth / previewSize.getWidth());

            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }
        else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        }

        try{
            // setTransform must run on the view's UI thread, hence post; the null check inside
            // covers a preview removed before the runnable runs.
            cameraPreview.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraPreview != null) {
                        cameraPreview.setTransform(matrix);
                    }
                }
            });
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * 화면이 정 위치에 있을 경우 화면 회전 시 APP 화면의 상태를 변화시키기 위한 계산 및 저장
     */
    private void setPreviewOrientation() {
        Display display;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } else {
            display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        }
        int rotation = display.getRotation();
        Point point = new Point();
        display.getRealSize(point);

        DebugLogger.d(TAG, "chk orientation displaySize: " + point.x + "x" + point.y +
                ", rotation: " + rotation);

        // Maps the rotation and whether the real size is wider than tall to the orientation field.
        // ROTATION_0 gives ROTATION_0 when upright and ROTATION_180 when wide. ROTATION_180 gives
        // ROTATION_90 upright and ROTATION_270 wide. ROTATION_90 gives ROTATION_90 upright and
        // ROTATION_180 wide. ROTATION_270 gives ROTATION_0 upright and ROTATION_270 wide. A square
        // size counts as upright.
        if (Surface.ROTATION_0 == rotation || Surface.ROTATION_180 == rotation) {
            if (point.x > point.y) {
                orientation = Surface.ROTATION_0 == rotation ?
                        Surface.ROTATION_180 : Surface.ROTATION_270;
            } else {
                orientation = Surface.ROTATION_0 == rotation ?
                        Surface.ROTATION_0 : Surface.ROTATION_90;
            }
        } else {
            if (point.x > point.y) {
                orientation = Surface.ROTATION_90 == rotation ?
                        Surface.ROTATION_180 : Surface.ROTATION_270;
            } else {
                orientation = Surface.ROTATION_90 == rotation ?
                        Surface.ROTATION_90 : Surface.ROTATION_0;
            }
        }
    }

    public void setCameraPreview(TextureView cameraPreview) {
        DebugLogger.d(TAG, "setCameraPreview ");
        // Aborts the running session, swaps the target view, re-reads parameters (which replaces
        // the ImageReader) and rebuilds. The rebuild happens only while the camera is open;
        // otherwise the new view is picked up when onOpened builds the first session.
        abortCameraSession();
        if (cameraPreview != null) {
            isUseInPreview = false;
            this.cameraPreview = cameraPreview;
        } else {
            isUseInPreview = true;
            this.cameraPreview = null;
        }
        setCameraParameter();
        createCameraSession();
    }

    public void removeCameraPreview() {
        DebugLogger.d(TAG, "removeCameraPreview ");
        // Same sequence as setCameraPreview(null): later sessions target only the ImageReader.
        abortCameraSession();
        this.cameraPreview = null;
        isUseInPreview = true;
        setCameraParameter();
        createCameraSession();
    }

    /**
     * Change the Camera FPS according to FPS_TYPE_FAST, FPS_TYPE_MIDDLE, FPS_TYPE_SLOW
     * @param type : FPS_TYPE_FAST, FPS_TYPE_MIDDLE, FPS_TYPE_SLOW
     */
    public void setFpsType(int type) {
        // Unknown values, including FPS_TYPE_USER, are ignored, so only setFpsRate can enter user
        // mode. The new rate takes effect in the next request built by createCameraSession.
        if (type != FPS_TYPE_FAST && type != FPS_TYPE_MIDDLE && type != FPS_TYPE_SLOW) {
            return;
        }

        abortCameraSession();
        fpsType = type;
        setFpsByType();
        createCameraSession();
    }

    /**
     * @return can choiced fps list ( ascending )
     */
    public List<Integer> getAvailableFpsList() {
        // Returns the field itself rather than a copy; setAvailableFpsList clears it before
        // replacing it.
        return availableFpsList;
    }

    /**
     * @return current fps range ( upper limit )
     */
    public int getCurrentFps() {
        return currentFps;
    }

    /**
     * Asynchronously change the framerate of the camera
     * @param rate : fps rate
     */
    public void setFpsRate(@IntRange(from = 1) int rate) {
        if (rate <= 0) return;

        // Non-positive rates are ignored, and rates above the largest listed rate are clamped to
        // it: 120 with [15, 30] becomes 30. A rate below the smallest entry passes through
        // unchanged, and with an empty list nothing is clamped.
        if (availableFpsList.size() > 0) {
            int maxValidRate = availableFpsList.get(availableFpsList.size()-1);
            if (rate > maxValidRate) {
                rate = maxValidRate;
            }
        }

        abortCameraSession();
        // While availableFpsList is not empty, setFpsByType leaves currentFps alone in user mode,
        // because its switch has no case for FPS_TYPE_USER.
        fpsType = FPS_TYPE_USER;
        currentFps = rate;
        createCameraSession();
    }

    /**
     * Set callback which will be called when events are occurred while camera operation
     * @param cameraCallback : reference of callback interface
     */
    public void setCameraCallback(CameraCallback cameraCallback) {
        // Invoked from the life thread for device and session events and from the camera thread
        // for frames.
        this.cameraCallback = cameraCallback;
    }

    /** Remove the camera callback reference */
    public void removeCameraCallback() {
        this.cameraCallback = null;
    }


    /**
     * Open target camera selected by lensType
     * @param lensType : LENS_TYPE_FACING_FRONT or LENS_TYPE_FACING_BACK
     */
    @SuppressLint("MissingPermission")
    public synchronized void openCamera(int lensType) {
        DebugLogger.d(TAG, "openCamera");
        // synchronized, so two concurrent calls cannot both pass the STEP_CLOSED check. An invalid
        // lens type or no usable camera puts the step back to STEP_CLOSED without touching the
        // semaphore.
        if (currentStep != STEP_CLOSED) {
            DebugLogger.w(TAG, "camera not closed");
            return;
        }
        currentStep = STEP_TRY_OPEN;
        openCameraStartTime = System.currentTimeMillis();

        if (lensType != CameraCharacteristics.LENS_FACING_FRONT
                && lensType != CameraCharacteristics.LENS_FACING_BACK) {
            currentStep = STEP_CLOSED;
            DebugLogger.e(TAG, "select CameraCharacteristics.LENS_FACING_FRONT or CameraCharacteristics.LENS_FACING_BACK");
            return;
        } else {
            this.lensType = lensType;
        }

        // findCameraId runs again because lensType may have changed; it updates cameraId only, and
        // the parameters for that camera are re-read by setCameraParameter in onOpened.
        if(findCameraId()){
            try {
                // One permit: taken here and handed back in onOpened, in onDisconnected or onError
                // while still STEP_TRY_OPEN, or in the CameraAccessException handler below;
                // closeCamera takes it and returns it around the device close.
                if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    throw new RuntimeException("Time out waiting to lock camera opening.");
                }
                // Device callbacks go to lifeHandler, so onOpened, onClosed, onDisconnected and
                // onError all run on the life thread.
                cameraManager.openCamera(cameraId, cameraStateCallback, lifeHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                currentStep = STEP_CLOSED;
                cameraOpenCloseLock.release();
            } catch (InterruptedException e) {
                throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
            }
        } else {
            Log.e(TAG, "unusable camera2 api");
            currentStep = STEP_CLOSED;
            return;
        }
    }

    /**
     * Finds a camera of the selected lens type with exclusive depth output and keeps its id
     * @return front depth camera existence flag
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean getFrontDepthCameraID(){
        // Scans ids in CameraManager order for the selected facing; the first such camera that
        // advertises depth output with DEPTH_DEPTH_IS_EXCLUSIVE true wins. A facing match with no
        // capability list ends the scan with false, and depth cameras without the exclusive flag
        // are skipped.
        boolean result = false;
        if (cameraManager != null) {
            try {
                DebugLogger.i(TAG,"cameraIdList size: " + cameraManager.getCameraIdList().length);
                for (String id : cameraManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing == null) {
                        DebugLogger.v(TAG, "checking CameraId " + id + ", facing is null, find face " + lensType);
                        continue;
                    } else {
                        DebugLogger.v(TAG, "checking CameraId " + id + ", facing " + facing + ", find face " + lensType);
                    }

                    if (facing == lensType) {
                        int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                        if (capabilities == null) {
                            return false;
                        }

                        boolean support = false;
                        for (int capability : capabilities) {
                            if (capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT) {
                                support = true;
                                break;
                            }
                        }

                        if (support){
                            Boolean isIRDepth = characteristics.get(CameraCharacteristics.DEPTH_DEPTH_IS_EXCLUSIVE);
                            if(isIRDepth!=null && isIRDepth){
                                depthCameraId = id;
                                result = true;
                                break;
                            }else{
                                continue;
                            }
                        }
                    }
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Selects the first usable camera id facing the selected lens type
     * @return existence flag
     */
    private boolean findCameraId() {
        // Picks the first camera of the selected facing that does not advertise depth output, has
        // a stream configuration map and lists YUV_420_888 sizes; skipped cameras are logged. A
        // facing match with a null capability list returns false at once without checking later
        // ids, and an access error leaves cameraId unchanged and returns false.
        if (cameraManager != null) {
            try {
                DebugLogger.i(TAG,"cameraIdList size: " + cameraManager.getCameraIdList().length);
                for (String id : cameraManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing == null) {
                        DebugLogger.v(TAG, "checking CameraId " + id + ", facing is null, find face " + lensType);
                        continue;
                    } else {
                        DebugLogger.v(TAG, "checking CameraId " + id + ", facing " + facing + ", find face " + lensType);
                    }

                    if (facing == lensType) {
                        // only camera2 and more ( exclude DEPTH_OUTPUT )
                        int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                        if (capabilities == null) {
                            return false;
                        }

                        boolean support = false;
                        for (int capability : capabilities) {
                            if (capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT) {
                                support = true;
                                break;
                            }
                        }
                        if (support) {
                            continue;
                        }

                        // exclude not configured camera
                        StreamConfigurationMap configs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        if (configs == null) {
                            DebugLogger.w(TAG, "ignore CameraId " + id + ", facing " + facing);
                            continue;
                        }

                        // exclude not size supported
                        Size[] supportedSize = configs.getOutputSizes(IMAGE_FORMAT);
                        if (supportedSize == null) {
                            DebugLogger.e(TAG, "CameraId " + id + ", facing " + facing + ", supported size not exits");
                            continue;
                        } else {
                            DebugLogger.i(TAG, "CameraId " + id + ", facing " + facing + ", support size count: " + supportedSize.length);
                            for ( Size size : supportedSize) {
                                DebugLogger.i(TAG, "CameraId " + id + ", facing " + facing + ", support size: " + size);
                            }
                        }

                        // select camera id
                        cameraId = id;
                        DebugLogger.i(TAG, "select CameraId " + id + ", facing " + facing);
                        return true;
                    }
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /** opened camera device */
    private CameraDevice cameraDevice;

    /** log hardware level and fps ranges */
    private void showInfo(@NonNull CameraCharacteristics info) {
        // Logging only; no state changes.
        Integer deviceLevel = info.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (deviceLevel != null) {
            switch (deviceLevel) {
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3:
                    DebugLogger.i(TAG, "support hardware level 3");
                    break;
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                    DebugLogger.i(TAG, "support hardware level full");
                    break;
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL:
                    DebugLogger.i(TAG, "support hardware level external");
                    break;
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                    DebugLogger.i(TAG, "support hardware level legacy");
                    break;
                case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                    DebugLogger.i(TAG, "support hardware level limited");
                    break;
            }
        }
        Range<Integer>[] ranges = info.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (ranges != null ) {
            for (Range<Integer> range: ranges) {
                DebugLogger.d(TAG, "range: " + range);
            }
        } else {
            DebugLogger.d(TAG, "range is null");
        }
    }

    private void setAvailableFpsList(@NonNull CameraCharacteristics info) {
        // Collects both bounds of every AE target range into a set, so duplicates collapse, then
        // sorts them. Values of 1000 or more are divided by 1000, so ranges [15000, 30000] and
        // [30, 30] yield [15, 30]. If the ranges are missing, the list stays empty after clear().
        availableFpsList.clear();
        Set<Integer> set = new HashSet<>();
        Range<Integer>[] ranges = info.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (ranges != null) {
            for (Range<Integer> range: ranges) {
                int lower = range.getLower();
                int upper = range.getUpper();
                if (lower >= 1000) lower = lower / 1000;
                if (upper >= 1000) upper = upper / 1000;
                set.add(lower);
                set.add(upper);
                DebugLogger.d(TAG, "fps range: " + range);
            }
            if (set.size() > 0) {   // exist supported fps range
                availableFpsList = new ArrayList<>(set);
                Collections.sort(availableFpsList);
                for(int item : availableFpsList) {
                    DebugLogger.i(TAG, "fps item: " + item);
                }
            } else {
                DebugLogger.w(TAG, "fps range is unavailable");
            }
        } else {
            DebugLogger.w(TAG, "fps range is null");
        }
    }

    /** first initialization about fps */
    private void initFps() {
        // Runs once from init with the cameraId found there; when no camera was found, the list
        // stays empty.
        if (cameraManager != null && cameraId != null) {
            try {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                setAvailableFpsList(characteristics);
            } catch (CameraAccessException e) {
                // ignore
                e.printStackTrace();
            }
        }
    }

    /** auto set - called after available fps range set */
    private void setFpsByType() {
        // Chooses among list entries only; with an empty list it forces FAST at the default 30
        // fps.
        int fastRate;
        int middleRate;
        int slowRate;
        int rateCount = availableFpsList.size();
        if (rateCount > 0) {
            fastRate = availableFpsList.get(availableFpsList.size()-1);
            slowRate = availableFpsList.get(0);
            // With one or two rates there is no inner entry, so MIDDLE uses the slowest: 30 for
            // [30, 60].
            if (rateCount == 1 || rateCount == 2) { // ex) [45], [30/60]
                middleRate = availableFpsList.get(0);
            } else {
                // pick the inner rate closest to middleValue
                List<Integer> subList = new ArrayList<>();
                List<Integer> differenceList = new ArrayList<>();
                // middleValue is halfway between the slowest and fastest rates. Example:
                // [15, 20, 24, 30] gives middleValue 22 and differences 2 and 2, so on the tie
                // middleRate becomes 20.
                int middleValue = (slowRate + fastRate) / 2;
                int size = availableFpsList.size() - 1;
                // Only entries strictly between the first and last are candidates. With [7, 15,
                // 24, 30], middleValue is 18 and the differences are 3 and 6, so middleRate is 15.
                for (int i = 1 ; i < size ; ++i) {
                    subList.add(availableFpsList.get(i));
                    differenceList.add(Math.abs(availableFpsList.get(i) - middleValue));
                }
                int index = 0;
                int prev = 0;
                for(int i = 0 ; i < subList.size() ; ++i) {
                    int current = differenceList.get(i);
                    if (i != 0) {
                        if (prev > current) {
                            prev = current;
                            index = i;
                        }
                    } else {
                        prev = current;
                    }
                }
                middleRate = subList.get(index);
            }

            // No case matches FPS_TYPE_USER, so a rate chosen through setFpsRate survives this
            // call.
            switch(fpsType) {
                case FPS_TYPE_FAST:
                    currentFps = fastRate;
                    break;
                case FPS_TYPE_MIDDLE:
                    currentFps = middleRate;
                    break;
                case FPS_TYPE_SLOW:
                    currentFps = slowRate;
                    break;
            }
        } else {
            fpsType = FPS_TYPE_FAST;
            currentFps = FPS_DEFAULT;
        }
    }

    /**
     * Camera Parameter Setting. -> set preview size & selected Camera ID.
     */
    private boolean setCameraParameter() {
        // Re-reads the chosen camera's characteristics and rebuilds everything derived from them:
        // preview size, active array, ImageReader, adjusted sensor orientation, physical size and
        // minimum focal length. Callers are init, onOpened and the preview setters. False means no
        // camera or no configuration map, and earlier values then stay in place.
        DebugLogger.d(TAG, "life cycle setCameraParameter");
        if (cameraManager == null || cameraId == null) {
            return false;
        }
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap configs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if(configs == null){
                return false;
            }

            Size[] sizes = configs.getOutputSizes(IMAGE_FORMAT);

            previewSize = new Size(DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT);
            boolean chkDefaultResolution = true;
            // The size list is searched only when a non-default size was requested; the last exact
            // match wins, and without a match the request falls back to 640x480.
            if( previewWidth != DEFAULT_PREVIEW_WIDTH || previewHeight != DEFAULT_PREVIEW_HEIGHT ){
                for(Size size : sizes){
                    if(size.getWidth()==previewWidth && size.getHeight()==previewHeight){
                        previewSize = new Size(size.getWidth(), size.getHeight());
                        chkDefaultResolution = false;
                    }
                    DebugLogger.d(TAG,  "YUV_420_888 : "  + size.getWidth() + ", " + size.getHeight());
                }
            }
            if(chkDefaultResolution){
                DebugLogger.e(TAG, "set default preview size " + DEFAULT_PREVIEW_WIDTH + "x" + DEFAULT_PREVIEW_HEIGHT );
                previewWidth = DEFAULT_PREVIEW_WIDTH;
                previewHeight = DEFAULT_PREVIEW_HEIGHT;
            }

            pxArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            DebugLogger.d(TAG,  "YUV_420_888 : "  + pxArraySize.width() + ", " + pxArraySize.height());

            if (imageReader != null) {
                imageReader.close();
            }
            // Two buffers, with frame callbacks on cameraHandler; the old reader is closed just
            // before, so a session must be rebuilt to use the new reader's surface.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), IMAGE_FORMAT, 2);
            imageReader.setOnImageAvailableListener(onImageAvailableListener, cameraHandler);
            
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            DebugLogger.i(TAG, "sensorOrientation " + sensorOrientation);
            boolean naturalOrientationIsDiffer = isNaturalOrientationIsDiffer();
            // When the display's natural orientation is landscape, a reported 0 becomes −90 and
            // then 270; any other reported value is already non-negative and stays unchanged.
            if (naturalOrientationIsDiffer) {
                if ( sensorOrientation == 0 ) {
                    sensorOrientation = sensorOrientation - 90;
                }
                if(sensorOrientation<0){
                    sensorOrientation += 360;
                }
            }
            DebugLogger.i(TAG, "sensorOrientation2 " + sensorOrientation + ", " + naturalOrientationIsDiffer);

            // Focal length should select minimum
            float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            DebugLogger.d(TAG, "Sensor Size : " + sensorSize);
            // 0 doubles as "none yet", so the first listed value is always taken, and smaller ones
            // replace it: lengths [4.2, 3.0] give 3.0.
            float minFocalLength = 0;
            for(float f : focalLengths){
                if(minFocalLength==0||minFocalLength>f){
                    minFocalLength = f;
                }
                DebugLogger.d(TAG, "Focal Length check : "  + focalLength );
            }
            focalLength = minFocalLength;
            DebugLogger.d(TAG, "Focal Length selected : "  + focalLength );

            return true;
        } catch (CameraAccessException e) {
            // ignore
            e.printStackTrace();
            return false;
        }
    }


    /** create session */
    private void createCameraCaptureSession() {
        DebugLogger.i(TAG, "createCameraCaptureSession " + Thread.currentThread().getName());
        // check session can be try open, need camera open ( check also normal call operation )
        try {
            // Builds a preview-template request that targets the optional TextureView surface and
            // always the ImageReader surface, fixes AE fps at currentFps, and creates the session
            // through the path for the current API level. If a build is already in flight, it
            // re-posts itself to lifeHandler every 100 ms until the guard clears; when the camera
            // is not open, nothing happens.
            if(currentStep == STEP_OPEN && currentSession == SESSION_DEFAULT ) {
                currentSession = SESSION_TRY_OPEN;
                Surface previewSurface = null;
                if (!isUseInPreview) {
                    // If the view's surface is not ready, the session still starts, with the
                    // reader as its only output.
                    if (cameraPreview.isAvailable()) {
                        SurfaceTexture texture = cameraPreview.getSurfaceTexture();
                        // The texture buffer is sized to previewSize so the transform computed
                        // next matches the frames the camera writes.
                        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                        previewSurface = new Surface(texture);
                        configureTransformPreview(cameraPreview.getWidth(), cameraPreview.getHeight());
                    } else {
                        DebugLogger.e(TAG, "surface unavailable");
                    }
                }

                final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                List<Surface> surfaceList = new ArrayList<>();

                if (previewSurface != null) {
                    builder.addTarget(previewSurface);
                    surfaceList.add(previewSurface);
                }

                builder.addTarget(imageReader.getSurface());
                surfaceList.add(imageReader.getSurface());

                builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                // Equal bounds request a fixed rate: a currentFps of 30 gives the range [30, 30].
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range.create(currentFps, currentFps));


                CaptureRequest request = builder.build();

                // Below API 30 the surface-list overload is used; from API 30 a
                // SessionConfiguration is built. Both paths deliver their state callbacks on
                // lifeHandler.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    createSessionUnderR(surfaceList, request);
                } else {
                    createSession(surfaceList, request);
                }
            } else if (currentStep == STEP_OPEN && currentSession == SESSION_TRY_OPEN) {
                DebugLogger.w(TAG, "session block");
                lifeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createCameraCaptureSession();
                    }
                }, 100L);
            }

        } catch(CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /** session must be setRequest successful or camera will not be closed */
    private void onSessionConfigured(CaptureRequest captureRequest, @NonNull CameraCaptureSession cameraCaptureSession) {
        // Runs on the life thread. Once the camera has left STEP_OPEN, the session is neither
        // stored nor started, and the guard is reset when onClosed runs.
        DebugLogger.i(TAG, "session onConfigured " + cameraCaptureSession);

        // exception : camera abort, session configure failed
        if (currentStep != STEP_OPEN ) {
            DebugLogger.w(TAG, "session configure ignored. camera is closed");
            return;
        }

        this.cameraCaptureSession = cameraCaptureSession;
        try {
            cameraCaptureSession.setRepeatingRequest(captureRequest, captureCallback, cameraHandler);
            // The session guard is released only after setRepeatingRequest succeeds. On
            // CameraAccessException or a closed session it stays at SESSION_TRY_OPEN until the
            // device closes.
            currentSession = SESSION_DEFAULT;
            if (cameraCallback != null) {
                cameraCallback.onSessionConfigured();
            }

            long diff = (System.currentTimeMillis() - openCameraStartTime);
            DebugLogger.i(TAG, "life cycle CaptureSession success " + diff);

        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void onSessionConfigureFailed() {
        // Clears the guard so a later createCameraSession can try again; no retry is scheduled
        // here.
        DebugLogger.w(TAG, "session onConfiguredFailed");
        // 세션 생성 실패
        cameraCaptureSession = null;
        currentSession = SESSION_DEFAULT;
    }

    /** if sdk is under level r ( < 30 ) */
    private void createSessionUnderR(List<Surface> surfaceList, CaptureRequest captureRequest)
            throws CameraAccessException {

        // The surface list must contain every target that the request adds, or the repeating
        // request cannot be set; the callbacks arrive on lifeHandler.
        cameraDevice.createCaptureSession(surfaceList,
                new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(@NonNull CameraCaptureSession session) {
                        onSessionConfigured(captureRequest, session);
                    }

                    @Override
                    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                        onSessionConfigureFailed();
                    }
                }, lifeHandler);
    }

    /** if sdk is level r or above ( >= 30 ) */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private void createSession(List<Surface> surfaceList, CaptureRequest captureRequest)
            throws CameraAccessException {

        // Each surface gets its own OutputConfiguration, and HandlerExecutor routes the state
        // callbacks to lifeHandler, matching the older path.
        List<OutputConfiguration> outputConfigurationList = new ArrayList<>();
        for( int i = 0 ; i < surfaceList.size() ; ++i){
            outputConfigurationList.add(new OutputConfiguration(surfaceList.get(i)));
        }
        SessionConfiguration sessionConfiguration = new SessionConfiguration(
                SessionConfiguration.SESSION_REGULAR,
                outputConfigurationList,
                new HandlerExecutor(lifeHandler),
                new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(@NonNull CameraCaptureSession session) {
                        onSessionConfigured(captureRequest, session);
                    }
                    @Override
                    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                        onSessionConfigureFailed();
                    }
                });
        cameraDevice.createCaptureSession(sessionConfiguration);
    }


    /** change milli second at every 1000ms according to current nanosecond */
    private long setTimestampToUtcMillisecond(long timestamp) {
        // Re-syncs with System.currentTimeMillis when at least one second of sensor time separates
        // this frame from the previous one; otherwise it advances by the sensor delta. Example: a
        // re-sync at wall time 1,000 ms stores 1,000,000,000 ns, and a frame 33,333,333 ns later
        // gives 1,033,333,333 ns, returned as 1033 ms.
        long diff = timestamp - frameTimestampNano;
        // reset after 1 sec
        if (diff >= RESET_MILLI * NANO_FOR_MILLI) {
            // utcTimestampNano is held in nanoseconds, so integer division keeps sub-millisecond
            // deltas from being lost between frames.
            utcTimestampNano = System.currentTimeMillis() * NANO_FOR_MILLI;
            frameTimestampNano = timestamp;
            return utcTimestampNano/NANO_FOR_MILLI;
        } else {
            utcTimestampNano = utcTimestampNano + diff;
            frameTimestampNano = timestamp;
            return utcTimestampNano/NANO_FOR_MILLI;
        }
    }

    /**
     * Handler 로 동작하는 process 를 처리하기 위해 활용되는 인터페이스.
     */
    private static class HandlerExecutor implements Executor {
        private final Handler mHandler;

        HandlerExecutor(@NonNull Handler handler) {
            mHandler = handler;
        }

        @Override
        public void execute(Runnable runCmd) {
            // Handler.post returns false once the looper is quitting, which is reported as
            // RejectedExecutionException, as the Executor contract expects for rejected tasks.
            if (!mHandler.post(runCmd)) {
                throw new RejectedExecutionException(mHandler + " is shutting down");
            }
        }
    }

    /*
    This function compares the size of the display and the position of the camera by setting,
    and checks whether the size of the display changes when rotateds.
     */
    private boolean isNaturalOrientationIsDiffer(){
        // Returns true when the natural orientation is landscape: the real display is wider than
        // tall at ROTATION_0 or ROTATION_180, or not wider at ROTATION_90 or ROTATION_270. A
        // square display counts as landscape-natural only when rotated.
        Display display;
        // getDefaultDisplay() is deprecated since api 30
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } else {
            display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int rotation = display.getRotation();
        if (Surface.ROTATION_0 == rotation || Surface.ROTATION_180 == rotation) {
            return metrics.widthPixels > metrics.heightPixels;
        }
        return metrics.widthPixels <= metrics.heightPixels;
    }
}

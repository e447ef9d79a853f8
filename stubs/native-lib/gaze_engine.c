/*
 * Stand-in for the gaze engine of the maker's native library "native-lib", which can't be had.
 * It estimates no real gaze: the darkest spot of a frame's Y plane stands for the eyes, and its
 * place in the frame is mapped linearly onto the bound region, in camera space (millimetres).
 * Calibration learns a plain offset, and user status follows whether a spot is found.
 * The licence check always refuses, whatever the key.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define GAZE_FACE_NOT_FOUND (-1001.0f)
#define MIN_CONTRAST 40
#define CODE_NV12 1
#define CODE_NV21 2
#define STATUS_COUNT 12

typedef struct {
    int useStatus;
    float left, top, right, bottom;
    float focalLength, sensorWidth, sensorHeight;
    int sensorRotation;
    jobject dispatcher;
    jmethodID onGaze, onNextPoint, onProgress, onFinished, onStatus;
    int fps;
    jlong lastUsed;
    jlong frameCount;
    double offsetX, offsetY;
    /* calibration */
    int calibrating, collecting, targetCount, current, samplesPerTarget, samples;
    float targets[6][2];
    double sumX, sumY;
    /* user status */
    int attentionInterval;
    jlong windowStart, closedSince;
    int windowFrames, windowFaces;
    float attentionScore;
} Tracker;

static Tracker *tracker(jlong addr) { return (Tracker *) (intptr_t) addr; }

JNIEXPORT jlong JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeInitWrapper(JNIEnv *env, jobject thiz, jobject context,
        jstring key, jintArray options, jint updateInterval, jboolean reverseSrc) {
    Tracker *t = calloc(1, sizeof(Tracker));
    t->useStatus = (*env)->GetArrayLength(env, options) > 0;
    t->lastUsed = -1;
    t->attentionInterval = 30000;
    t->windowStart = -1;
    t->closedSince = -1;
    return (jlong) (intptr_t) t;
}

JNIEXPORT jboolean JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeDeinitWrapper(JNIEnv *env, jobject thiz, jlong addr) {
    Tracker *t = tracker(addr);
    if (t->dispatcher != NULL) (*env)->DeleteGlobalRef(env, t->dispatcher);
    free(t);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeGetAuthorizationResult(JNIEnv *env, jobject thiz, jlong addr) {
    return 1; /* invalid key, always */
}

JNIEXPORT jboolean JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeIsTrackerInitialized(JNIEnv *env, jobject thiz, jlong addr) {
    return addr != 0;
}

JNIEXPORT void JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeSetTargetBoundRegion(JNIEnv *env, jobject thiz, jlong addr,
        jfloat left, jfloat top, jfloat right, jfloat bottom) {
    Tracker *t = tracker(addr);
    t->left = left; t->top = top; t->right = right; t->bottom = bottom;
}

JNIEXPORT void JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeSetCameraSpec(JNIEnv *env, jobject thiz, jlong addr,
        jfloat focalLength, jfloat sensorWidth, jfloat sensorHeight, jint sensorRotation) {
    Tracker *t = tracker(addr);
    t->focalLength = focalLength; t->sensorWidth = sensorWidth; t->sensorHeight = sensorHeight;
    t->sensorRotation = sensorRotation;
}

JNIEXPORT void JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeSetCallbackInterface(JNIEnv *env, jobject thiz, jlong addr,
        jobject dispatcher) {
    Tracker *t = tracker(addr);
    if (t->dispatcher != NULL) (*env)->DeleteGlobalRef(env, t->dispatcher);
    t->dispatcher = (*env)->NewGlobalRef(env, dispatcher);
    jclass cls = (*env)->GetObjectClass(env, dispatcher);
    t->onGaze = (*env)->GetMethodID(env, cls, "onGaze", "(JFFFFJII)V");
    t->onNextPoint = (*env)->GetMethodID(env, cls, "onCalibrationNextPoint", "(FF)V");
    t->onProgress = (*env)->GetMethodID(env, cls, "onCalibrationProgress", "(F)V");
    t->onFinished = (*env)->GetMethodID(env, cls, "onCalibrationFinished", "([D)V");
    t->onStatus = (*env)->GetMethodID(env, cls, "onStatus", "(IJJ[F)V");
}

JNIEXPORT void JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeSetTrackingFps(JNIEnv *env, jobject thiz, jlong addr, jint fps) {
    tracker(addr)->fps = fps;
}

JNIEXPORT void JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeSetAttentionInterval(JNIEnv *env, jobject thiz, jlong addr,
        jint interval) {
    tracker(addr)->attentionInterval = interval;
}

JNIEXPORT jfloat JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeGetAttentionScore(JNIEnv *env, jobject thiz, jlong addr) {
    return tracker(addr)->attentionScore;
}

JNIEXPORT void JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeSetCalibrationData(JNIEnv *env, jobject thiz, jlong addr,
        jdoubleArray data) {
    Tracker *t = tracker(addr);
    if ((*env)->GetArrayLength(env, data) < 2) return;
    jdouble offset[2];
    (*env)->GetDoubleArrayRegion(env, data, 0, 2, offset);
    t->offsetX = offset[0];
    t->offsetY = offset[1];
}

static void reportTarget(JNIEnv *env, Tracker *t) {
    if (t->dispatcher == NULL) return;
    (*env)->CallVoidMethod(env, t->dispatcher, t->onNextPoint, t->targets[t->current][0], t->targets[t->current][1]);
}

JNIEXPORT void JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeStartCalibration(JNIEnv *env, jobject thiz, jlong addr,
        jfloat left, jfloat top, jfloat right, jfloat bottom, jint criteria, jint mode) {
    Tracker *t = tracker(addr);
    float cx = (left + right) / 2, cy = (top + bottom) / 2;
    if (mode == 1) {
        t->targetCount = 1;
        t->targets[0][0] = cx; t->targets[0][1] = cy;
    } else if (mode == 6) {
        t->targetCount = 6;
        for (int i = 0; i < 6; i++) {
            t->targets[i][0] = i % 3 == 0 ? left : i % 3 == 1 ? cx : right;
            t->targets[i][1] = i < 3 ? top : bottom;
        }
    } else {
        float five[5][2] = {{cx, cy}, {left, top}, {right, top}, {left, bottom}, {right, bottom}};
        t->targetCount = 5;
        for (int i = 0; i < 5; i++) {
            t->targets[i][0] = five[i][0]; t->targets[i][1] = five[i][1];
        }
    }
    t->samplesPerTarget = criteria == 1 ? 5 : criteria == 2 ? 20 : 10;
    t->current = 0;
    t->samples = 0;
    t->sumX = t->sumY = 0;
    t->collecting = 0;
    t->calibrating = 1;
    reportTarget(env, t);
}

JNIEXPORT void JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeStartCollectSamples(JNIEnv *env, jobject thiz, jlong addr) {
    Tracker *t = tracker(addr);
    t->collecting = t->calibrating;
}

JNIEXPORT void JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeStopCalibration(JNIEnv *env, jobject thiz, jlong addr) {
    Tracker *t = tracker(addr);
    t->calibrating = 0;
    t->collecting = 0;
}

/* adds one sample of the gaze measured before any offset for the current target */
static void collectSample(JNIEnv *env, Tracker *t, float rawX, float rawY) {
    t->sumX += t->targets[t->current][0] - rawX;
    t->sumY += t->targets[t->current][1] - rawY;
    t->samples++;
    int needed = t->samplesPerTarget * t->targetCount;
    if (t->dispatcher != NULL) {
        (*env)->CallVoidMethod(env, t->dispatcher, t->onProgress, (jfloat) t->samples / needed);
    }
    if (t->samples % t->samplesPerTarget != 0) return;
    t->collecting = 0;
    if (++t->current < t->targetCount) {
        reportTarget(env, t);
        return;
    }
    t->calibrating = 0;
    t->offsetX = t->sumX / needed;
    t->offsetY = t->sumY / needed;
    if (t->dispatcher == NULL) return;
    jdouble offset[2] = {t->offsetX, t->offsetY};
    jdoubleArray data = (*env)->NewDoubleArray(env, 2);
    (*env)->SetDoubleArrayRegion(env, data, 0, 2, offset);
    (*env)->CallVoidMethod(env, t->dispatcher, t->onFinished, data);
    (*env)->DeleteLocalRef(env, data);
}

static void reportStatus(JNIEnv *env, Tracker *t, jlong timestamp, int face) {
    float status[STATUS_COUNT] = {0};
    if (face) {
        t->closedSince = -1;
    } else if (t->closedSince < 0) {
        t->closedSince = timestamp;
    }
    if (t->windowStart < 0) t->windowStart = timestamp;
    t->windowFrames++;
    t->windowFaces += face;
    float share = (float) t->windowFaces / t->windowFrames;
    status[2] = face ? 1 : 0;
    status[5] = status[9] = status[10] = face ? 0 : 1;
    status[3] = !face && timestamp - t->closedSince >= 1000 ? 1 : 0;
    status[6] = share;
    status[11] = -1;
    if (timestamp - t->windowStart >= t->attentionInterval) {
        status[11] = t->attentionScore = share;
        t->windowStart = -1;
        t->windowFrames = t->windowFaces = 0;
    }
    if (t->dispatcher == NULL) return;
    jfloatArray array = (*env)->NewFloatArray(env, STATUS_COUNT);
    (*env)->SetFloatArrayRegion(env, array, 0, STATUS_COUNT, status);
    (*env)->CallVoidMethod(env, t->dispatcher, t->onStatus, 0, timestamp, t->frameCount, array);
    (*env)->DeleteLocalRef(env, array);
}

JNIEXPORT jboolean JNICALL
Java_camp_visual_libgaze_jni_NativeWrapper_nativeAddFrame(JNIEnv *env, jobject thiz, jlong addr, jlong timestamp,
        jbyteArray buffer, jint width, jint height, jint channelCount) {
    Tracker *t = tracker(addr);
    if (buffer == NULL || (channelCount != CODE_NV21 && channelCount != CODE_NV12)
            || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, buffer) < width * height) {
        return JNI_FALSE;
    }
    if (t->fps > 0 && t->lastUsed >= 0 && (timestamp - t->lastUsed) * t->fps < 1000) {
        return JNI_FALSE;
    }
    t->lastUsed = timestamp;
    t->frameCount++;

    jbyte *y = (*env)->GetByteArrayElements(env, buffer, NULL);
    int darkest = 0, darkValue = 256, brightValue = -1;
    for (int i = 0; i < width * height; i++) {
        int value = (unsigned char) y[i];
        if (value < darkValue) { darkValue = value; darkest = i; }
        if (value > brightValue) brightValue = value;
    }
    (*env)->ReleaseByteArrayElements(env, buffer, y, JNI_ABORT);

    int face = brightValue - darkValue >= MIN_CONTRAST;
    float gazeX = GAZE_FACE_NOT_FOUND, gazeY = GAZE_FACE_NOT_FOUND;
    float eyeX = GAZE_FACE_NOT_FOUND, eyeY = GAZE_FACE_NOT_FOUND;
    if (face) {
        eyeX = darkest % width;
        eyeY = darkest / width;
        float rawX = t->left + eyeX / width * (t->right - t->left);
        float rawY = t->top + eyeY / height * (t->bottom - t->top);
        gazeX = rawX + t->offsetX;
        gazeY = rawY + t->offsetY;
        if (t->collecting) collectSample(env, t, rawX, rawY);
    }
    if (t->dispatcher != NULL) {
        (*env)->CallVoidMethod(env, t->dispatcher, t->onGaze, timestamp, gazeX, gazeY, eyeX, eyeY,
                               t->frameCount, 0, face ? 1 : 0);
    }
    if (t->useStatus) reportStatus(env, t, timestamp, face);
    return JNI_TRUE;
}

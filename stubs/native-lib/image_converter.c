/*
 * Stand-in for the image converter of the maker's native library "native-lib", which can't be
 * had. It does the real work: a YUV_420_888 frame whose Y, U and V planes lie one after another
 * in the buffer becomes NV21 (Y plane, then V and U interleaved) at the front of that buffer.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jlong JNICALL
Java_camp_visual_libgaze_image_jni_NativeImageConverter_nativeInitConverter(JNIEnv *env, jobject thiz) {
    return (jlong) (intptr_t) malloc(1);
}

JNIEXPORT jboolean JNICALL
Java_camp_visual_libgaze_image_jni_NativeImageConverter_nativeDeinitConverter(JNIEnv *env, jobject thiz, jlong addr) {
    free((void *) (intptr_t) addr);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_camp_visual_libgaze_image_jni_NativeImageConverter_nativeYUV420ToNV21(
        JNIEnv *env, jobject thiz, jlong addr, jbyteArray buffer, jint width, jint height,
        jint yRowStride, jint uRowStride, jint vRowStride,
        jint yPixelStride, jint uPixelStride, jint vPixelStride,
        jint yBufferSize, jint uBufferSize, jint vBufferSize) {
    jsize length = (*env)->GetArrayLength(env, buffer);
    int frameSize = width * height;
    int chromaWidth = width / 2, chromaHeight = height / 2;
    if (addr == 0 || width <= 0 || height <= 0
            || (jlong) yBufferSize + uBufferSize + vBufferSize > length
            || length < frameSize * 3 / 2
            || (height - 1) * yRowStride + (width - 1) * yPixelStride >= yBufferSize
            || (chromaHeight - 1) * uRowStride + (chromaWidth - 1) * uPixelStride >= uBufferSize
            || (chromaHeight - 1) * vRowStride + (chromaWidth - 1) * vPixelStride >= vBufferSize) {
        return JNI_FALSE;
    }
    jbyte *data = (*env)->GetByteArrayElements(env, buffer, NULL);
    jbyte *nv21 = malloc(frameSize * 3 / 2);
    const jbyte *u = data + yBufferSize;
    const jbyte *v = u + uBufferSize;
    for (int row = 0; row < height; row++) {
        for (int col = 0; col < width; col++) {
            nv21[row * width + col] = data[row * yRowStride + col * yPixelStride];
        }
    }
    jbyte *vu = nv21 + frameSize;
    for (int row = 0; row < chromaHeight; row++) {
        for (int col = 0; col < chromaWidth; col++) {
            *vu++ = v[row * vRowStride + col * vPixelStride];
            *vu++ = u[row * uRowStride + col * uPixelStride];
        }
    }
    memcpy(data, nv21, frameSize * 3 / 2);
    free(nv21);
    (*env)->ReleaseByteArrayElements(env, buffer, data, 0);
    return JNI_TRUE;
}

/*
 * Wraps a native converter handle that turns a YUV_420_888 android.media.Image into a packed NV21
 * byte array. The constructor creates the handle. nativeYUV420ToNV21 copies all three planes into
 * one Java array and hands it to native code together with their strides and sizes. release frees
 * the handle and sets it back to zero.
 */
package camp.visual.libgaze.image.jni;

import android.media.Image;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public class NativeImageConverter {
    private static final String TAG = "NativeImageConverter";

    static {
        System.loadLibrary("native-lib");
    }

    private long converterAddr;

    public NativeImageConverter() {
        converterAddr = 0;

        // converterAddr was just set to zero, so this check always passes and native
        // initialization always runs.
        if (!isAvailableConverter()) {
            converterAddr = nativeInitConverter();
        }
    }

    private boolean isAvailableConverter() {
        return (converterAddr != 0);
    }

    @Nullable
    public byte[] nativeYUV420ToNV21(Image mediaImage) {
        Image.Plane yPlane = mediaImage.getPlanes()[0];
        Image.Plane uPlane = mediaImage.getPlanes()[1];
        Image.Plane vPlane = mediaImage.getPlanes()[2];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();

        int width = mediaImage.getWidth();
        int height = mediaImage.getHeight();
        int yRowStride = yPlane.getRowStride();
        int uRowStride = uPlane.getRowStride();
        int vRowStride = vPlane.getRowStride();

        int yPixelStride = mediaImage.getPlanes()[0].getPixelStride();
        int uPixelStride = mediaImage.getPlanes()[1].getPixelStride();
        int vPixelStride = mediaImage.getPlanes()[2].getPixelStride();

        int yBufferSize = yBuffer.capacity();
        int uBufferSize = uBuffer.capacity();
        int vBufferSize = vBuffer.capacity();

        // The planes are laid end to end in Y, U, V order, at offsets 0, yBufferSize and
        // yBufferSize + uBufferSize. The native call receives the three sizes so it can find each
        // plane.
        byte[] tempBuffer = new byte[yBufferSize + uBufferSize + vBufferSize];

        yBuffer.get(tempBuffer, 0, yBufferSize);
        uBuffer.get(tempBuffer, yBufferSize, uBufferSize);
        vBuffer.get(tempBuffer, yBufferSize + uBufferSize, vBufferSize);

        // The native result is read from the start of tempBuffer once this returns true, and then
        // trimmed to the NV21 length.
        boolean processResult = nativeYUV420ToNV21(converterAddr, tempBuffer, width, height, yRowStride, uRowStride, vRowStride, yPixelStride, uPixelStride, vPixelStride, yBufferSize, uBufferSize, vBufferSize);

        if (processResult) {
            // NV21 holds width*height luma bytes plus half as many interleaved chroma bytes. For
            // 640x480 that is 307200 + 153600 = 460800.
            byte[] nv21Buffer = new byte[width * height * 3 / 2];
            System.arraycopy(tempBuffer, 0, nv21Buffer, 0, nv21Buffer.length);
            return nv21Buffer;
        } else {
            // A false native result yields null, hence @Nullable.
            return null;
        }
    }

    /**
     * The handle is zeroed after freeing, so repeated calls do nothing.
     */
    public void release() {
        if (isAvailableConverter()) {
            nativeDeinitConverter(converterAddr);
            converterAddr = 0;
        }
    }

    private native long nativeInitConverter();

    private native boolean nativeDeinitConverter(long converterAddr);

    private native boolean nativeYUV420ToNV21(long converterAddr, byte[] buffer, int width, int height, int yRowStride, int uRowStride, int vRowStride, int yPixelStride, int uPixelStride, int vPixelStride, int yBufferSize, int uBufferSize, int vBufferSize);
}

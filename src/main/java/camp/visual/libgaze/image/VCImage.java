package camp.visual.libgaze.image;

import android.media.Image;

import camp.visual.libgaze.Gaze;
import camp.visual.libgaze.Logger;
import camp.visual.libgaze.image.jni.NativeImageConverter;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

/**
 * Log lines use the Gaze class name as their tag. One native converter is shared by every VCImage.
 */
public class VCImage {
    private static final String TAG = Gaze.class.getSimpleName();
    private static NativeImageConverter imageConverter;

    static {
        imageConverter = new NativeImageConverter();
    }

    private ColorFormat colorFormat;
    private byte[] buffer;

    private int width;
    private int height;

    VCImage(byte[] buffer, ColorFormat format, int width, int height) {
        this.buffer = buffer;
        colorFormat = format;
        this.width = width;
        this.height = height;
    }

    /**
     * Convert android.media.Image raw buffer (YUV420_888) to byte[]
     *
     * YUV_420_888 may be treated as YUV420SemiPlanar or YUV420Planar
     * according to the planar and pixel stride values.
     *
     * The original YUV420SemiPlanar format is ambiguous when it comes to the order of UV,
     * and it may use either NV12 or NV21.
     */

    public static VCImage YUV420ToImage(Image mediaImage) {
        int width = mediaImage.getWidth();
        int height = mediaImage.getHeight();
        // Only an interleaved UV layout that can be probed is copied directly. Anything else goes
        // through the native converter and is labelled NV21.
        ColorFormat colorFormat = checkBufferFormat(mediaImage);

        byte[] buffer;
        if (colorFormat != ColorFormat.YUV420_NOT_RECOGNIZED) {
            buffer = simpleCopyBuffer(mediaImage, colorFormat);
        } else {
            Logger.debug(TAG, "nv21 yuv arrange");
            colorFormat = ColorFormat.NV21;
            // This can return null when native conversion fails, and the VCImage then holds a null
            // buffer.
            buffer = imageConverter.nativeYUV420ToNV21(mediaImage);
        }

        return new VCImage(buffer, colorFormat, width, height);
    }

    // Check the order of UV buffer
    // - NV12 ( Y plane / UVUVUV )
    // - NV21 ( Y plane / VUVUVU )
    private static ColorFormat checkBufferFormat(Image image) {
        int width = image.getWidth();
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();
        int rowStride = image.getPlanes()[2].getRowStride();
        int pixelStride = image.getPlanes()[2].getPixelStride();

        ColorFormat result = ColorFormat.YUV420_NOT_RECOGNIZED;

        // A pixel stride of 2 with row stride equal to width means U and V may be views of one
        // interleaved block.
        if (pixelStride == 2 && rowStride == width) {
            /*
                If the U and V planes share interleaved memory, writing a byte in one plane
                changes the matching byte of the other. A value is temporarily inverted to
                detect which plane comes first, then restored.
                Read-only buffers throw, and the format stays unrecognized.
             */

            try {
                // If U byte 0 equals V byte 1, V may start one byte earlier in shared memory,
                // which is the VUVU order. The write below confirms this.
                if (uBuffer.get(0) == vBuffer.get(1)) {
                    byte savePixel = vBuffer.get(1);
                    // The bitwise inverse always differs from the saved byte. If U byte 0 follows
                    // the change, the two planes really alias each other.
                    byte anotherPixel = (byte) ~savePixel;
                    vBuffer.put(1, anotherPixel);

                    if (uBuffer.get(0) == anotherPixel) {
                        result = ColorFormat.NV21;
                    }

                    vBuffer.put(1, savePixel);
                } else if (vBuffer.get(0) == uBuffer.get(1)) {
                    byte savePixel = uBuffer.get(1);
                    byte anotherPixel = (byte) ~savePixel;
                    uBuffer.put(1, anotherPixel);

                    if (vBuffer.get(0) == anotherPixel) {
                        result = ColorFormat.NV12;
                    }
                    uBuffer.put(1, savePixel);
                }
            } catch (ReadOnlyBufferException e) {
                // ignore error
            }
        }

        // Absolute get and put leave buffer positions unchanged.
        return result;
    }

    private static byte[] simpleCopyBuffer(Image mediaImage, ColorFormat colorFormat) {
        if (colorFormat == ColorFormat.YUV420_NOT_RECOGNIZED) return null;

        int width = mediaImage.getWidth();
        int height = mediaImage.getHeight();
        // Luma bytes plus two quarter-size chroma planes. For example, 640x480 gives 307200 +
        // 2*76800 = 460800 bytes.
        int bufferSize = width * height;
        byte[] buffer = new byte[bufferSize + (bufferSize / 4) * 2];

        ByteBuffer yBuffer = mediaImage.getPlanes()[0].getBuffer();
        ByteBuffer uBuffer = mediaImage.getPlanes()[1].getBuffer();
        ByteBuffer vBuffer = mediaImage.getPlanes()[2].getBuffer();

        int rowStride = mediaImage.getPlanes()[0].getRowStride();
        if (rowStride == width) { // likely
            yBuffer.get(buffer, 0, bufferSize);
        } else {
            int yBufferPos = -rowStride;
            for (int yOffset = 0; yOffset < bufferSize; yOffset += width) {
                yBufferPos += rowStride;
                yBuffer.position(yBufferPos);
                yBuffer.get(buffer, yOffset, width);
            }
        }

        Logger.debug(TAG, "nv21 yuv copy");
        // Reset so the relative bulk reads start at each plane's first byte, whatever was read
        // before.
        vBuffer.position(0);
        uBuffer.position(0);
        if (colorFormat == ColorFormat.NV21) {
            // The first byte comes from the leading plane and the rest from the other plane.
            // Because the planes overlap with a one-byte shift, this rebuilds the full interleaved
            // run.
            vBuffer.get(buffer, bufferSize, 1);
            uBuffer.get(buffer, bufferSize + 1, uBuffer.remaining());
        } else {
            uBuffer.get(buffer, bufferSize, 1);
            vBuffer.get(buffer, bufferSize + 1, vBuffer.remaining());
        }

        return buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * This returns the ColorFormat channel-count code, not the enum value.
     */
    public int getColorFormat() {
        return colorFormat.getChannelCount();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}

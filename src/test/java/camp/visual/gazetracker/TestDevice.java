/*
 * Builds the fake hardware the tracker tests run on: a 640x480 front camera registered with
 * Robolectric's CameraManager, and YUV_420_888 images made in memory. frame gives planar frames
 * with one dark spot for the gaze tests to follow, and nv12Frame gives interleaved chroma. Both
 * pass through image and plane, which wrap plain buffers in the Image API with the strides the
 * caller names. threadsEnd lets tests wait for named worker threads to stop.
 */
package camp.visual.gazetracker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.Image;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/** The tests' device: a front camera registered with Robolectric's camera, and its frames. */
public final class TestDevice {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    private TestDevice() { }

    /**
     * The camera is added under id 1 as front-facing, with a 640x480 YUV_420_888 output, sensor
     * orientation 270, two focal lengths and a 4.8x3.6 mm sensor. Target frame-rate ranges are set
     * only when some are passed, so a call with none leaves that characteristic unset.
     */
    @SafeVarargs
    public static void addFrontCamera(Range<Integer>... fpsRanges) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[] {CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(WIDTH, HEIGHT)).build());
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, WIDTH, HEIGHT));
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] {3.5f, 2.8f});
        shadow.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(4.8f, 3.6f));
        if (fpsRanges.length > 0) {
            shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, fpsRanges);
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class))
                .addCamera("1", characteristics);
    }

    /**
     * A grey frame with separate U and V planes and, unless spotX is negative, one dark pixel at
     * (spotX, spotY).
     */
    public static Image frame(int spotX, int spotY) {
        byte[] y = new byte[WIDTH * HEIGHT];
        // Every luma byte is mid grey 128 and the spot is 10, so the spot is the only dark luma
        // pixel.
        Arrays.fill(y, (byte) 128);
        if (spotX >= 0) {
            y[spotY * WIDTH + spotX] = 10;
        }
        // Each chroma plane has a quarter as many samples as luma, here 320x240 = 76800.
        int chromaSize = WIDTH * HEIGHT / 4;
        byte[] u = new byte[chromaSize];
        byte[] v = new byte[chromaSize];
        // The ramps i and 3i wrap at 256 when cast to byte, so U and V differ from each other and
        // vary by position.
        for (int i = 0; i < chromaSize; i++) {
            u[i] = (byte) i;
            v[i] = (byte) (i * 3);
        }
        // The chroma is planar: neighbouring samples are 1 byte apart and rows are 320 bytes
        // apart.
        return image(y, ByteBuffer.wrap(u), ByteBuffer.wrap(v), 1, WIDTH / 2);
    }

    /**
     * A frame whose U and V planes are views of one interleaved block in NV12 order (UVUV...). Its
     * luma rows are y.length / HEIGHT bytes apart.
     */
    public static Image nv12Frame(byte[] y, byte[] uv) {
        // U starts at byte 0 of the block and V at byte 1, and each view is uv.length - 1 bytes
        // long. With pixel stride 2 they pick alternate bytes, and slice makes each view start at
        // index 0.
        ByteBuffer u = ByteBuffer.wrap(uv, 0, uv.length - 1).slice();
        ByteBuffer v = ByteBuffer.wrap(uv, 1, uv.length - 1).slice();
        return image(y, u, v, 2, WIDTH);
    }

    /** Waits up to five seconds for every thread of these names to end. */
    public static boolean threadsEnd(String... names) throws InterruptedException {
        List<String> nameList = Arrays.asList(names);
        long deadline = System.currentTimeMillis() + 5000;
        // The check repeats every 20 ms. A false result means a thread with one of the names was
        // still alive at the deadline.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> nameList.contains(thread.getName()))) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    private static Image image(byte[] y, ByteBuffer u, ByteBuffer v, int chromaPixelStride, int chromaRowStride) {
        // The luma row stride comes from the array as y.length / HEIGHT, so a longer array gives
        // padded rows. For frame the stride is 640.
        Image.Plane[] planes = {
                plane(ByteBuffer.wrap(y), 1, y.length / HEIGHT),
                plane(u, chromaPixelStride, chromaRowStride),
                plane(v, chromaPixelStride, chromaRowStride)};
        return new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return WIDTH; }
            @Override public int getHeight() { return HEIGHT; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return planes; }
            @Override public void close() { }
        };
    }

    private static Image.Plane plane(ByteBuffer buffer, int pixelStride, int rowStride) {
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return pixelStride; }
            @Override public ByteBuffer getBuffer() { return buffer; }
        };
    }
}

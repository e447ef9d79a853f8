/*
 * Checks how VCImage.YUV420ToImage packs Android Image frames from TestDevice into one buffer.
 * Separate U and V planes become NV21, chroma already interleaved in NV12 order stays NV12, and
 * padded luma rows lose their padding.
 */
package camp.visual.libgaze.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.Image;

import camp.visual.gazetracker.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VCImageTest {
    private static final int FRAME_SIZE = TestDevice.WIDTH * TestDevice.HEIGHT;

    /**
     * Copies the buffer's whole capacity through a duplicate, ignoring the original's position and
     * limit and leaving them unchanged.
     */
    private static byte[] bytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.capacity()];
        buffer.duplicate().clear().get(bytes);
        return bytes;
    }

    /** NV12 chroma whose neighbouring bytes differ, so the plane order can be probed. */
    private static byte[] interleavedChroma() {
        // Byte i holds i * 7, wrapping at 256, so neighbouring bytes always differ and a swap of U
        // and V would show.
        byte[] uv = new byte[FRAME_SIZE / 2];
        for (int i = 0; i < uv.length; i++) {
            uv[i] = (byte) (i * 7);
        }
        return uv;
    }

    @Test
    public void separatePlanesAreConvertedToNV21() {
        Image image = TestDevice.frame(3, 2);
        byte[] u = bytes(image.getPlanes()[1].getBuffer());
        byte[] v = bytes(image.getPlanes()[2].getBuffer());

        VCImage vcImage = VCImage.YUV420ToImage(image);

        assertEquals(ColorFormat.NV21.getChannelCount(), vcImage.getColorFormat());
        assertEquals(TestDevice.WIDTH, vcImage.getWidth());
        assertEquals(TestDevice.HEIGHT, vcImage.getHeight());
        // NV21 is the whole luma plane followed by V and U pairs. With each chroma plane a quarter
        // of FRAME_SIZE, the buffer holds 1.5 times FRAME_SIZE bytes.
        byte[] nv21 = vcImage.getBuffer();
        assertEquals(FRAME_SIZE * 3 / 2, nv21.length);
        assertArrayEquals(bytes(image.getPlanes()[0].getBuffer()), Arrays.copyOf(nv21, FRAME_SIZE));
        for (int i = 0; i < FRAME_SIZE / 4; i++) {
            assertEquals(v[i], nv21[FRAME_SIZE + 2 * i]);
            assertEquals(u[i], nv21[FRAME_SIZE + 2 * i + 1]);
        }
    }

    @Test
    public void interleavedPlanesInNV12OrderAreFoundAndCopied() {
        byte[] y = new byte[FRAME_SIZE];
        byte[] uv = interleavedChroma();
        // A copy of the chroma is handed in, so the expected bytes stay as built.
        VCImage vcImage = VCImage.YUV420ToImage(TestDevice.nv12Frame(y, uv.clone()));

        assertEquals(ColorFormat.NV12.getChannelCount(), vcImage.getColorFormat());
        assertArrayEquals(uv, Arrays.copyOfRange(vcImage.getBuffer(), FRAME_SIZE, FRAME_SIZE * 3 / 2));
    }

    @Test
    public void paddedLumaRowsAreCopiedWithoutTheirPadding() {
        // Each row carries 32 bytes of padding set to 255, while its pixels hold the row index.
        // The expected buffer packs the rows back to back, so row 1 starts at rowStride in the
        // input but at WIDTH in the output.
        int rowStride = TestDevice.WIDTH + 32;
        byte[] y = new byte[rowStride * TestDevice.HEIGHT];
        byte[] expected = new byte[FRAME_SIZE];
        Arrays.fill(y, (byte) 255);
        for (int row = 0; row < TestDevice.HEIGHT; row++) {
            Arrays.fill(y, row * rowStride, row * rowStride + TestDevice.WIDTH, (byte) row);
            Arrays.fill(expected, row * TestDevice.WIDTH, (row + 1) * TestDevice.WIDTH, (byte) row);
        }
        VCImage vcImage = VCImage.YUV420ToImage(TestDevice.nv12Frame(y, interleavedChroma()));

        assertEquals(ColorFormat.NV12.getChannelCount(), vcImage.getColorFormat());
        assertArrayEquals(expected, Arrays.copyOf(vcImage.getBuffer(), FRAME_SIZE));
    }
}

/*
 * Lists pixel layouts and gives each an integer through getChannelCount, which
 * VCImage.getColorFormat returns.
 */
package camp.visual.libgaze.image;

public enum ColorFormat {
    NV21, NV12, RGB, BGRA, YUV420_NOT_RECOGNIZED;

    public int getChannelCount() {
        // -2 would remain only for a constant without a case; every current constant has one.
        int channelCount = -2;
        switch (this) {
            case NV21: {
                channelCount = 2;
                break;
            }
            case NV12: {
                // NV12 returns 1 and NV21 returns 2, so the value tells the two UV orders apart
                // even though both share a semi-planar layout.
                channelCount = 1;
                break;
            }
            case RGB: {
                channelCount = 3;
                break;
            }
            case BGRA:{
                channelCount = 4;
                break;
            }
            case YUV420_NOT_RECOGNIZED: {
                channelCount = -1;
                break;
            }
        }
        return channelCount;
    }
}

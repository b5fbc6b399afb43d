package story.presenter;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Picks a codec by mime type and configures surface-input video encoders.
 */
public final class CodecSelector {
    public static final CodecSelector INSTANCE = new CodecSelector();

    private CodecSelector() {
    }

    /**
     * Bit 4 of mask leaves out the excluded name.
     */
    public static String findCodecName$default(CodecSelector selector, boolean encoder, String mimeType, String excluded, int mask, Object marker) {
        if ((mask & 4) != 0) {
            excluded = null;
        }
        return selector.findCodecName(encoder, mimeType, excluded);
    }

    /**
     * The first codec in the platform's list that encodes (or decodes) mimeType, skipping the
     * excluded name; null when there is none.
     */
    public final String findCodecName(boolean encoder, String mimeType, String excluded) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() != encoder || info.getName().equals(excluded)) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return info.getName();
                }
            }
        }
        return null;
    }

    /**
     * Surface input, about 4 bits per pixel at 30 fps, a key frame every second.
     */
    public final void configure(MediaCodec codec, MediaFormat format, String mimeType, int width, int height) {
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }
}

/*
 * Specializes AsyncEncoder as a video/avc encoder whose input comes from a codec input Surface
 * instead of the frame queue. Returning false from acceptsQueuedInput makes encodeFrame a no-op
 * and routes signalEndOfStream to signalEndOfInputStream. The output format becomes the muxer's
 * video track, samples go to its video data, and release stops its video side.
 */
package story.presenter;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;

public final class VideoEncoder extends AsyncEncoder {

    private Surface inputSurface;

    /**
     * The super constructor already creates and configures the codec, so configureCodec runs
     * before this body.
     */
    public VideoEncoder(Muxer muxer, int width, int height) {
        super(muxer, width, height, "video");
        Intrinsics.checkNotNullParameter(muxer, "muxer");
    }

    @Override
    public void configureCodec(MediaCodec mediaCodec) {
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        if (getWidth() > 0) {
            getHeight();
        }
        if (BuildConfig.DEBUG) {
            Log.d(getTag(), "configEncoder video");
            Log.d(getTag(), "Encode width or height is width: " + getWidth() + ", height: " + getHeight());
        }
        int width = getWidth();
        int height = getHeight();
        MediaFormat createVideoFormat = MediaFormat.createVideoFormat(getEncodeType(), width, height);
        Intrinsics.checkNotNullExpressionValue(createVideoFormat, "createVideoFormat(encodeType(),width,height)");
        // CodecSelector.configure receives the format and size; createInputSurface has to come
        // after configuration and before run starts the codec.
        CodecSelector.INSTANCE.configure(mediaCodec, createVideoFormat, getEncodeType(), width, height);
        if (BuildConfig.DEBUG) {
            Log.d(getTag(), Intrinsics.stringPlus("configEncoder outputFormat:", createVideoFormat));
        }
        try {
            // A failure is only printed and the codec is kept.
            this.inputSurface = mediaCodec.createInputSurface();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getEncodeType() {
        return "video/avc";
    }

    @Override
    public void onFormatChanged(Muxer muxer, MediaFormat mediaFormat) {
        Intrinsics.checkNotNullParameter(muxer, "muxer");
        Intrinsics.checkNotNullParameter(mediaFormat, "mediaFormat");
        muxer.addVideoTrack(mediaFormat);
    }

    @Override
    public void stopMuxer(Muxer muxer) {
        Intrinsics.checkNotNullParameter(muxer, "muxer");
        muxer.stopVideo();
    }

    @Override
    public void writeSample(Muxer muxer, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        Intrinsics.checkNotNullParameter(muxer, "muxer");
        Intrinsics.checkNotNullParameter(byteBuffer, "byteBuffer");
        Intrinsics.checkNotNullParameter(bufferInfo, "bufferInfo");
        muxer.writeVideoData(byteBuffer, bufferInfo);
    }

    @Override
    public boolean acceptsQueuedInput() {
        // False keeps onInputBufferAvailable from polling the queue, since input arrives through
        // the surface.
        return false;
    }

    /**
     * Null when createInputSurface failed.
     */
    public final Surface getInputSurface() {
        return this.inputSurface;
    }
}

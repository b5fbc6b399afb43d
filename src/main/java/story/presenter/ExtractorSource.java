/*
 * Serves the DataSource calls from a TrackExtractor opened on a file path, forwarding each call
 * unchanged.
 */
package story.presenter;

import android.media.MediaFormat;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;

public final class ExtractorSource implements DataSource {

    private final TrackExtractor extractor;

    public ExtractorSource(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.extractor = new TrackExtractor(path);
    }

    @Override
    public MediaFormat getAudioFormat() {
        // Besides returning the format, this records the audio track index that readSample and
        // seekTo later select; this class never asks for the video format, and reads made before
        // this call select no track here.
        return this.extractor.getAudioFormat();
    }

    @Override
    public int readSample(ByteBuffer byteBuffer) {
        Intrinsics.checkNotNullParameter(byteBuffer, "byteBuffer");
        return this.extractor.readSample(byteBuffer);
    }

    @Override
    public long getSampleTime() {
        return this.extractor.getSampleTimeUs();
    }

    @Override
    public long seekTo(long timeUs) {
        return this.extractor.seekTo(timeUs);
    }

    @Override
    public void release() {
        this.extractor.release();
    }
}

package story.presenter;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Compressed samples of one media file, read in order.
 */
public interface DataSource {
    MediaFormat getAudioFormat();

    int readSample(ByteBuffer byteBuffer);

    long getSampleTime();

    long seekTo(long timeUs);

    void release();
}

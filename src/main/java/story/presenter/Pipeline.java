/*
 * Copies the compressed audio samples of one time range from an extractor straight into a muxer,
 * without decoding them. start adds the audio track and launches a worker thread that executes
 * run. When the source has no audio, start releases both sides and starts no thread. stop and
 * cancel only raise a flag, which the loop checks before each read.
 */
package story.presenter;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Copies the source's audio samples inside startUs..endUs into the muxer, unchanged, on its own
 * thread.
 */
public final class Pipeline implements Runnable {
    private final TrackExtractor extractor;
    private final Muxer muxer;
    private final long startUs;
    private final long endUs;
    private volatile boolean stopped;

    public Pipeline(TrackExtractor extractor, Muxer muxer, long startUs, long endUs) {
        this.extractor = extractor;
        this.muxer = muxer;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    public void start() {
        MediaFormat format = extractor.getAudioFormat();
        if (format == null) {
            extractor.release();
            muxer.release();
            return;
        }
        muxer.addAudioTrack(format);
        new Thread(this, "crop-audio").start();
    }

    @Override
    public void run() {
        ByteBuffer buffer = ByteBuffer.allocate(512 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The seek may land before startUs, so samples earlier than the range are read and then
        // skipped below.
        extractor.seekTo(startUs);
        while (!stopped) {
            int size = extractor.readSample(buffer);
            long timeUs = extractor.getSampleTimeUs();
            // A negative size marks the end of the stream. An endUs of 0 or less means there is no
            // end, so the copy runs to the end of the source.
            if (size < 0 || (endUs > 0 && timeUs > endUs)) {
                break;
            }
            if (timeUs < startUs) {
                continue;
            }
            // Every sample is flagged as a key frame, and its offset and size describe the bytes
            // readSample put in the buffer.
            info.set(0, size, timeUs, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeAudioData(buffer, info);
        }
        // Reached at the end of the range, at the end of the stream or after stop, so the muxer's
        // audio track is finished in each case.
        extractor.release();
        muxer.stopAudio();
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Same as stop: the samples already written stay in the file.
     */
    public void cancel() {
        stopped = true;
    }
}

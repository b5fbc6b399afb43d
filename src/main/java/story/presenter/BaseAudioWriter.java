/*
 * Decodes audio in a single pass inside run. The subclass builds the source from the path and
 * reads the track format, a decoder is made for the track's MIME type, and the subclass configures
 * it and starts its track. The loop then feeds samples in and drains output until the decoder
 * signals end of stream or the stop flag is seen. stop and cancel only set that shared flag. The
 * codec and the source are always released in the finally block, and exceptions are printed rather
 * than rethrown.
 */
package story.presenter;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Decodes a file's audio track and hands the decoded buffers to writeBuffer, on the thread that
 * calls run. Subclasses choose the source, configure the codec and consume the output.
 */
public abstract class BaseAudioWriter implements Runnable {
    /**
     * Wait bound in microseconds (10 ms) for each input or output dequeue, so the loop comes back
     * often to check the stop flag.
     */
    private static final long TIMEOUT_US = 10000L;
    private final String path;
    private final ProgressListener listener;
    /**
     * Set by stop or cancel from another thread and read on each loop pass; volatile so the
     * decoding thread sees the change.
     */
    private volatile boolean stopped;

    protected BaseAudioWriter(String path, ProgressListener listener) {
        this.path = path;
        this.listener = listener;
    }

    public abstract DataSource createSource(String path);

    public abstract void readFormat(MediaFormat format);

    public abstract boolean configureCodec(MediaCodec codec, MediaFormat format);

    public abstract boolean startTrack();

    public abstract void writeBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    @Override
    public void run() {
        if (path == null) {
            return;
        }
        DataSource source = createSource(path);
        MediaFormat format = source.getAudioFormat();
        MediaCodec codec = null;
        try {
            if (format == null) {
                return;
            }
            readFormat(format);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // A false from either hook ends run before the codec starts; the finally block still
            // releases the codec and the source.
            if (!configureCodec(codec, format) || !startTrack()) {
                return;
            }
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (!stopped) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = source.readSample(codec.getInputBuffer(inIndex));
                        // A negative size means the source is exhausted: one empty buffer carrying
                        // the end-of-stream flag is queued, and no input is fed after that.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, source.getSampleTime(), 0);
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Buffers with no data, such as an empty final end-of-stream buffer, are
                    // released without reaching writeBuffer.
                    if (info.size > 0) {
                        writeBuffer(codec.getOutputBuffer(outIndex), info);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    // Stopping on the output flag rather than on the input flag lets every decoded
                    // buffer reach writeBuffer first.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            // onComplete is heard only after a natural end; a stop, an early return or an
            // exception skips it.
            if (listener != null && !stopped) {
                listener.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                    codec.release();
                } catch (Exception ignored) {
                }
            }
            source.release();
        }
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Has the same effect as stop: run notices the flag within about one dequeue timeout, breaks
     * out and skips onComplete.
     */
    public void cancel() {
        stopped = true;
    }
}

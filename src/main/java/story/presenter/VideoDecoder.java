/*
 * Pairs a MediaExtractor with a MediaCodec decoder whose output goes to the given Surface. run
 * starts a decoding thread, and decode reads the listener once at its start, so setFrameListener
 * afterwards does not affect that decode. stop and cancel set a volatile flag checked on each loop
 * pass, and cancel also interrupts the thread. Exceptions other than an interrupt reach onError,
 * and the codec and extractor are released on every exit from decode.
 */
package story.presenter;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

/**
 * Decodes the video track of a file into a Surface on its own thread, from the sync frame before
 * startUs up to endUs. Frames before startUs are decoded but not rendered. The listener gets each
 * rendered frame's buffer info just before it is released to the surface.
 */
public final class VideoDecoder implements Runnable {
    private static final String TAG = "video_decoder";
    /**
     * Both dequeue calls wait at most 10 ms, so the loop rechecks stopped after short waits
     * instead of blocking.
     */
    private static final long TIMEOUT_US = 10000L;
    private final String path;
    private final Surface surface;
    private FrameListener frameListener;
    private long startTimeUs;
    private long endTimeUs;
    /**
     * Volatile, so a stop called from another thread is seen by the decode loop.
     */
    private volatile boolean stopped;
    private Thread thread;

    public VideoDecoder(String path, FrameListener listener, Surface surface) {
        this.path = path;
        this.frameListener = listener;
        this.surface = surface;
    }

    public void setStartTimeUs(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    public void setEndTimeUs(long endTimeUs) {
        this.endTimeUs = endTimeUs;
    }

    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    /**
     * Starts decoding on a new thread and returns at once.
     */
    @Override
    public void run() {
        // Each call starts another thread and replaces the saved reference, so cancel interrupts
        // only the latest thread.
        thread = new Thread(this::decode, "crop-video-decoder");
        thread.start();
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Besides setting the flag, interrupting wakes the 20 ms sleep, and the thread then exits
     * through the InterruptedException handler.
     */
    public void cancel() {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void decode() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        FrameListener listener = frameListener;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            // Only the first track whose MIME starts with video/ is selected; no other track is
            // read.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                if (listener != null) listener.onError("no video track");
                return;
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, surface, null, 0);
            codec.start();
            // Decoding must begin at a sync frame, so reading starts at the key frame at or before
            // startTimeUs; a start of 3.2 s with key frames every 2 s begins at 2 s.
            extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            if (listener != null) listener.onStart();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (!stopped) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        long timeUs = extractor.getSampleTime();
                        // Input ends when the extractor runs out (size < 0) or a sample passes
                        // endTimeUs; an endTimeUs of 0 or less decodes to the end of the file.
                        if (size < 0 || (endTimeUs > 0 && timeUs > endTimeUs)) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, timeUs, 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                // Negative indices, such as try-again or format-change results, are skipped, and
                // input feeding goes on in the next pass.
                if (outIndex < 0) {
                    continue;
                }
                boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // Frames before startUs, empty buffers and the end-of-stream buffer are released
                // without rendering; with a start of 3.2 s, a frame at 2.5 s is decoded but
                // dropped.
                boolean render = !end && info.size > 0 && info.presentationTimeUs >= startTimeUs;
                if (render && listener != null) {
                    EncodedFrame frame = new EncodedFrame();
                    frame.copyBufferInfo(info);
                    listener.onFrame(frame);
                }
                // Every dequeued output buffer goes back to the codec; a render value of true also
                // sends it to the surface.
                codec.releaseOutputBuffer(outIndex, render);
                if (render) {
                    // The surface keeps only the latest frame, so the renderer is given time to
                    // draw this one before the next is released.
                    Thread.sleep(20L);
                }
                // Checked after the release, so the last buffer is returned before the loop
                // breaks; a stop ends the loop without onEnd.
                if (end) {
                    if (listener != null) listener.onEnd();
                    break;
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status; a cancel sends neither onError nor onEnd.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "decode fail:" + e.getMessage());
            }
            if (listener != null) listener.onError(String.valueOf(e.getMessage()));
        } finally {
            if (codec != null) {
                // Errors from the codec during shutdown are swallowed, so the extractor is still
                // released.
                try {
                    codec.stop();
                    codec.release();
                } catch (Exception ignored) {
                }
            }
            extractor.release();
        }
    }
}

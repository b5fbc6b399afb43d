/*
 * Coordinates encoder threads around one MediaMuxer through the object's own monitor: track
 * adders, release, the stop calls and write all synchronize on it. prepare has to succeed first;
 * with no MediaMuxer no track is added and the file never starts. Writers block in wait(100) until
 * startIfReady or finishIfDone calls notifyAll, and the timeout makes each waiter recheck the
 * flags. Listener callbacks run on whichever thread completed the condition, while it holds the
 * lock.
 */
package story.presenter;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Writes the cropped video track, and the source's audio track when there is one, into an mp4.
 * The file starts once every expected track has been added; samples that arrive earlier wait
 * for it. It is finished when every added track has been stopped.
 */
public final class Muxer {
    private static final String TAG = "av_muxer";
    private final String path;
    private MediaMuxer mediaMuxer;
    private MuxerListener listener;
    /**
     * True until release reports a source without audio; while true, the start also waits for an
     * audio track.
     */
    private boolean expectAudio = true;
    /**
     * -1 means not added yet; otherwise it is the index that MediaMuxer.addTrack returned.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean videoStopped;
    private boolean audioStopped;
    private boolean started;
    private boolean finished;

    public interface MuxerListener {
        void onMuxerReady();

        void onMuxerFinish();

        final class MuxerListenerDefaults {
            private MuxerListenerDefaults() {
            }

            public static void onMuxerReady(MuxerListener listener) {
            }
        }
    }

    public Muxer(String path) {
        this.path = path;
    }

    public boolean prepare() {
        try {
            this.mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            return true;
        } catch (Exception e) {
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "prepare fail:" + e.getMessage());
            }
            return false;
        }
    }

    public void setListener(MuxerListener listener) {
        this.listener = listener;
    }

    /**
     * Called once the tracks are being produced; the file itself starts when they are all added.
     */
    public synchronized void start() {
        startIfReady();
    }

    /**
     * The source has no audio: the file is written with the video track only.
     */
    public synchronized void release() {
        // Marking audio as stopped lets stopVideo alone finish the file, and the call here
        // finishes at once if video has already stopped.
        this.expectAudio = false;
        this.audioStopped = true;
        startIfReady();
        finishIfDone();
    }

    public synchronized void addVideoTrack(MediaFormat format) {
        // A second format for the same track, or one arriving after the start, is ignored, because
        // MediaMuxer takes no new track once started.
        if (videoTrack < 0 && mediaMuxer != null && !started) {
            videoTrack = mediaMuxer.addTrack(format);
        }
        startIfReady();
    }

    public synchronized void addAudioTrack(MediaFormat format) {
        if (audioTrack < 0 && mediaMuxer != null && !started) {
            audioTrack = mediaMuxer.addTrack(format);
        }
        startIfReady();
    }

    public void writeVideoData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        write(true, buffer, info);
    }

    public void writeAudioData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        write(false, buffer, info);
    }

    public synchronized void stopVideo() {
        videoStopped = true;
        finishIfDone();
    }

    public synchronized void stopAudio() {
        audioStopped = true;
        finishIfDone();
    }

    /**
     * Being synchronized, the wait hands the monitor over to the track adders and stop calls, and
     * samples from both tracks are written one at a time.
     */
    private synchronized void write(boolean video, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        try {
            while (!started && !finished) {
                wait(100);
            }
            int track = video ? videoTrack : audioTrack;
            // After finishing, for a track that was never added, or for an empty buffer, the
            // sample is dropped rather than written.
            if (finished || track < 0 || info.size <= 0) {
                return;
            }
            mediaMuxer.writeSampleData(track, buffer, info);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "write fail:" + e.getMessage());
            }
        }
    }

    private void startIfReady() {
        if (started || mediaMuxer == null || videoTrack < 0 || (expectAudio && audioTrack < 0)) {
            return;
        }
        mediaMuxer.start();
        started = true;
        notifyAll();
        if (listener != null) {
            listener.onMuxerReady();
        }
    }

    private void finishIfDone() {
        if (finished || !videoStopped || !audioStopped) {
            return;
        }
        finished = true;
        notifyAll();
        try {
            // stop is only valid on a started MediaMuxer, while release runs either way so its
            // resources are freed even when nothing was written.
            if (started) {
                mediaMuxer.stop();
            }
            mediaMuxer.release();
        } catch (Exception e) {
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "finish fail:" + e.getMessage());
            }
        }
        if (listener != null) {
            listener.onMuxerFinish();
        }
    }
}

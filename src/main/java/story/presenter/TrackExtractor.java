/*
 * Reads samples from one track of a media file through MediaExtractor. The track is chosen as a
 * side effect of getVideoFormat and getAudioFormat, which record the first matching track index;
 * readSample and seekTo then select the video track if one was recorded, otherwise the audio one.
 * When opening the path fails the extractor is null, and every method then returns null or -1 or
 * does nothing. The time of the last sample read is kept for getSampleTimeUs.
 */
package story.presenter;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import kotlin.jvm.internal.Intrinsics;

public final class TrackExtractor {
    /**
     * Null after a failed open or after release.
     */
    private MediaExtractor extractor;
    /**
     * Both indices stay -1 until a format getter finds a matching track; a later call that finds
     * none keeps the earlier index.
     */
    private int audioTrackIndex = -1;
    private int videoTrackIndex = -1;
    private long sampleTimeUs;
    private int sampleFlags;

    public TrackExtractor(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        try {
            MediaExtractor mediaExtractor = new MediaExtractor();
            this.extractor = mediaExtractor;
            if (mediaExtractor != null) {
                mediaExtractor.setDataSource(path);
            }
        } catch (Exception unused) {
            // The partly built extractor is released so a failed path leaves nothing open.
            if (this.extractor != null) {
                this.extractor.release();
            }
            this.extractor = null;
        }
    }

    public final MediaFormat getVideoFormat() {
        MediaExtractor mediaExtractor = this.extractor;
        if (mediaExtractor == null) {
            return null;
        }
        // Scans tracks in order and stops at the first MIME type starting with video/: for tracks
        // audio/mp4a-latm then video/avc the index becomes 1. With zero tracks the loop is
        // skipped.
        int trackCount = mediaExtractor.getTrackCount();
        if (trackCount > 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                Intrinsics.checkNotNullExpressionValue(trackFormat, "tempExtractor.getTrackFormat(i)");
                String mime = trackFormat.getString("mime");
                if (BuildConfig.DEBUG) {
                    Log.d("av_extractor", Intrinsics.stringPlus("getVideoFormat mime:", mime));
                }
                if (mime != null && mime.startsWith("video/")) {
                    this.videoTrackIndex = i;
                    break;
                } else if (next >= trackCount) {
                    break;
                } else {
                    i = next;
                }
            }
        }
        int index = this.videoTrackIndex;
        if (index >= 0) {
            // The format is read again by the stored index, so an index recorded earlier is used
            // even when this scan found nothing.
            return mediaExtractor.getTrackFormat(index);
        }
        return null;
    }

    /**
     * Same scan as getVideoFormat for audio/ tracks; the recorded audio index is used by reads
     * only while no video index exists.
     */
    public final MediaFormat getAudioFormat() {
        MediaExtractor mediaExtractor = this.extractor;
        if (mediaExtractor == null) {
            return null;
        }
        int trackCount = mediaExtractor.getTrackCount();
        if (trackCount > 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                Intrinsics.checkNotNullExpressionValue(trackFormat, "tempExtractor.getTrackFormat(i)");
                String mime = trackFormat.getString("mime");
                if (BuildConfig.DEBUG) {
                    Log.d("av_extractor", Intrinsics.stringPlus("getAudioFormat mime:", mime));
                }
                if (mime != null && mime.startsWith("audio/")) {
                    this.audioTrackIndex = i;
                    break;
                } else if (next >= trackCount) {
                    break;
                } else {
                    i = next;
                }
            }
        }
        int index = this.audioTrackIndex;
        if (index >= 0) {
            return mediaExtractor.getTrackFormat(index);
        }
        return null;
    }

    public final int readSample(ByteBuffer byteBuffer) {
        Intrinsics.checkNotNullParameter(byteBuffer, "byteBuffer");
        MediaExtractor mediaExtractor = this.extractor;
        if (mediaExtractor == null) {
            return -1;
        }
        // Clearing first means the sample is written from position 0 of the caller's buffer,
        // overwriting what was there.
        byteBuffer.clear();
        // Re-selected on every read, so a format getter called between reads changes the track
        // read next; nothing here ever unselects a track.
        selectTrack(mediaExtractor);
        int readSampleData = mediaExtractor.readSampleData(byteBuffer, 0);
        // A negative result returns -1 without advancing or updating the stored time.
        if (readSampleData < 0) {
            return -1;
        }
        this.sampleTimeUs = mediaExtractor.getSampleTime();
        this.sampleFlags = mediaExtractor.getSampleFlags();
        // Time and flags are read before advance, so getSampleTimeUs reports the sample just
        // returned, not the next one.
        mediaExtractor.advance();
        return readSampleData;
    }

    private final void selectTrack(MediaExtractor mediaExtractor) {
        if (this.videoTrackIndex >= 0) {
            mediaExtractor.selectTrack(this.videoTrackIndex);
        } else if (this.audioTrackIndex >= 0) {
            mediaExtractor.selectTrack(this.audioTrackIndex);
        }
    }

    public final long seekTo(long timeUs) {
        MediaExtractor mediaExtractor = this.extractor;
        if (mediaExtractor == null) {
            return -1;
        }
        selectTrack(mediaExtractor);
        // Returns the time the extractor reports after seeking, which can differ from timeUs; the
        // stored sample time is not updated.
        mediaExtractor.seekTo(timeUs, 0);
        return mediaExtractor.getSampleTime();
    }

    public final void release() {
        MediaExtractor mediaExtractor = this.extractor;
        if (mediaExtractor != null) {
            mediaExtractor.release();
        }
        // Later calls then see the null extractor and return -1 or null.
        this.extractor = null;
    }

    public final long getSampleTimeUs() {
        return this.sampleTimeUs;
    }
}

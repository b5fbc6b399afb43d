// Stand-in for the Meicam video SDK's NvsVideoFrameRetriever (not served): frames of a video file through the
// platform's MediaMetadataRetriever.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class NvsVideoFrameRetriever {
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    NvsVideoFrameRetriever(String path) {
        try {
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            release();
        }
    }

    /** timestamp in microseconds; null when the frame cannot be read. */
    public Bitmap getFrameAtTime(long timestamp, int videoFrameHeightGrade) {
        if (retriever == null) return null;
        try {
            return retriever.getFrameAtTime(timestamp, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void release() {
        if (retriever == null) return;
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
        retriever = null;
    }
}

/*
 * Shows one clip's timeline in the live window, with a translucent centred box on top that marks
 * the crop. Drags and pinches edit a shared map with the keys scaleX, scaleY, rotationZ, transX
 * and transY, and applyTransform copies that map onto the live window's view properties. The box
 * is the largest rectangle of the crop ratio that fits the fragment. The getters read the same map
 * and box back: getTransFromData rescales the translation, and getRegionData undoes the transform
 * to find where the box's corners fall on the picture. applyTransform and the gesture handlers
 * read all five keys, so setCutData needs to have filled them first.
 */
package com.veltatix.myvideo.player.view;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.engine.bean.CommonData;

import java.util.HashMap;
import java.util.Map;

import story.presenter.CutData;

/**
 * The crop preview of one clip: the video under a crop frame of the clip's ratio. Dragging moves
 * the video, pinching zooms it and rotateVideo turns it; the crop screen reads the result back
 * (transform, crop size, the frame's region on the video).
 */
public class CutVideoFragment extends PlayerFragment {
    /**
     * Translations are in pixels of the fragment's view, and scaleX and scaleY always hold the
     * same value.
     */
    private final Map<String, Float> transform = new HashMap<>();
    /**
     * The ratio id taken from CutData; 0 makes getRatio derive an id from cropRatio instead.
     */
    private int ratio;
    /**
     * Width divided by height of the crop; 0 or less falls back to the file's own ratio.
     */
    private float ratioValue;
    private View cropView;
    private TransformListener transformListener;
    private PlayStateListener playStateListener;
    private OnReadyListener onReadyListener;

    public static CutVideoFragment newInstance(long startTime) {
        return withStartTime(new CutVideoFragment(), startTime);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The box starts at 0x0 and gets its real size from layoutCropView once the view has a
        // width. It is added after the live window, so it draws on top of it.
        cropView = new View(view.getContext());
        cropView.setBackgroundColor(Color.argb(40, 255, 255, 255));
        root.addView(cropView, new FrameLayout.LayoutParams(0, 0));
        ScaleGestureDetector scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step multiplies the current scale by the step's factor and writes the
                // result to both axes, keeping the scale uniform: 1.2 times 1.1 gives 1.32.
                float scale = transform.get("scaleX") * detector.getScaleFactor();
                transform.put("scaleX", scale);
                transform.put("scaleY", scale);
                applyTransform(true);
                return true;
            }
        });
        GestureDetector mover = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distance is the old position minus the new one, so subtracting it
                // makes the video follow the finger: a 10 px drag to the right gives distanceX -10
                // and adds 10 to transX.
                transform.put("transX", transform.get("transX") - distanceX);
                transform.put("transY", transform.get("transY") - distanceY);
                applyTransform(true);
                return true;
            }
        });
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        root.setOnTouchListener((v, event) -> {
            scaler.onTouchEvent(event);
            mover.onTouchEvent(event);
            return true;
        });
        root.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Only a change of size lays the box out again.
            if (r - l != or - ol || b - t != ob - ot) layoutCropView();
        });
        // Runs after the overlay is added; the base class then connects the timeline and seeks to
        // the start time.
        super.onViewCreated(view, savedInstanceState);
        // Posting defers onReady until after onViewCreated has returned, instead of calling it
        // from inside.
        root.post(() -> {
            if (onReadyListener != null) onReadyListener.onReady();
        });
    }

    /** The crop to show: its ratio and the video's transform (scale, rotation, translation in px). */
    public void setCutData(CutData data) {
        // A null argument falls back to a default CutData.
        CutData cut = data == null ? new CutData() : data;
        // Clearing first drops any keys left from an earlier cut.
        transform.clear();
        transform.putAll(cut.getTransformData());
        ratio = cut.getRatio();
        ratioValue = cut.getRatioValue();
        // Before the view exists, both calls return without doing anything; prepareView runs them
        // again later.
        layoutCropView();
        applyTransform(false);
    }

    public void setTransformListener(TransformListener listener) {
        this.transformListener = listener;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setOnReadyListener(OnReadyListener listener) {
        this.onReadyListener = listener;
    }

    /** Fits the window and the crop frame to the fragment's size. */
    public void prepareView() {
        layoutCropView();
        applyTransform(false);
    }

    public void setCropViewVisibility(int visibility) {
        if (cropView != null) cropView.setVisibility(visibility);
    }

    /** Turns the video to the angle (degrees). */
    public void rotateVideo(float degrees) {
        // Sets the angle rather than adding to it, and does not notify the transform listener.
        transform.put("rotationZ", degrees);
        applyTransform(false);
    }

    public void startPlay() {
        if (timeline == null) return;
        long position = context().getTimelineCurrentPosition(timeline);
        // Resumes from the current position, or from 0 once at or past the end: a position of
        // 5000000 µs on a 5000000 µs timeline restarts at 0.
        playRange(position >= timeline.getDuration() ? 0 : position, timeline.getDuration());
    }

    public void stopPlay() {
        stop();
    }

    private float cropRatio() {
        if (ratioValue > 0) return ratioValue;
        int[] size = getFileSize();
        // With no file info the height is 0 and the ratio is square; a 1080x1920 file gives
        // 0.5625.
        return size[1] == 0 ? 1f : size[0] / (float) size[1];
    }

    private void layoutCropView() {
        // A width of 0 means the view is not laid out yet; the layout listener calls this again
        // once it is.
        if (root == null || cropView == null || root.getWidth() == 0) return;
        float w = root.getWidth(), h = root.getHeight(), r = cropRatio();
        // A view wider than the ratio limits the box by height, otherwise by width. For example,
        // 1920x1080 with ratio 1 is 1.78 > 1, so the box is 1080x1080; 1080x1920 with ratio 1
        // gives 1080x1080 limited by width.
        int cropW = (int) (w / h > r ? h * r : w);
        int cropH = (int) (w / h > r ? h : w / r);
        android.view.ViewGroup.LayoutParams old = cropView.getLayoutParams();
        if (old != null && old.width == cropW && old.height == cropH) return; // only a new size is reported
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cropW, cropH, android.view.Gravity.CENTER);
        cropView.setLayoutParams(params);
        // Tells the listener the box's new size in pixels.
        if (transformListener != null) transformListener.onSizeChanged(new Point(cropW, cropH));
    }

    private void applyTransform(boolean fromUser) {
        if (liveWindow == null) return;
        liveWindow.setScaleX(transform.get("scaleX"));
        liveWindow.setScaleY(transform.get("scaleY"));
        liveWindow.setRotation(transform.get("rotationZ"));
        liveWindow.setTranslationX(transform.get("transX"));
        liveWindow.setTranslationY(transform.get("transY"));
        // Only gestures report the change; setCutData, prepareView and rotateVideo apply it
        // silently.
        if (fromUser && transformListener != null) {
            transformListener.onTransformChanged(transform.get("scaleX"), transform.get("rotationZ"));
        }
    }

    /** The transform (scale, rotation, translation in crop-frame pixels) for a crop of width x height. */
    public Map<String, Float> getTransFromData(int width, int height) {
        // A copy, so the caller's changes never reach the live transform.
        Map<String, Float> result = new HashMap<>(transform);
        int[] crop = getCropSize();
        if (crop[0] > 0 && crop[1] > 0) {
            // Converts the translation from box pixels to the requested crop size: transX 50 with
            // a 1000 px box and width 2000 gives 100. A box not yet laid out keeps the values in
            // box pixels.
            result.put("transX", transform.get("transX") * width / crop[0]);
            result.put("transY", transform.get("transY") * height / crop[1]);
        }
        return result;
    }

    /** Width and height of the crop frame (px). */
    public int[] getCropSize() {
        // Both values are 0 until the box has been laid out.
        return cropView == null ? new int[]{0, 0} : new int[]{cropView.getWidth(), cropView.getHeight()};
    }

    /** Width and height of the clip's file. */
    public int[] getFileSize() {
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(0);
        NvsVideoClip clip = track == null ? null : track.getClipByIndex(0);
        // Reads the first clip of the first video track; any missing step gives 0x0.
        NvsAVFileInfo info = clip == null ? null : NvsStreamingContext.getInstance().getAVFileInfo(clip.getFilePath());
        if (info == null) return new int[]{0, 0};
        NvsSize size = info.getVideoStreamDimension(0);
        // An odd rotation value swaps the sides, so a file stored as 1920x1080 with such a
        // rotation reports 1080x1920.
        return info.getVideoStreamRotation(0) % 2 == 1 ? new int[]{size.height, size.width} : new int[]{size.width, size.height};
    }

    /** The crop's ratio id (CommonData.AspectRatio), 0 for a free crop. */
    public int getRatio() {
        // A stored id wins; otherwise CommonData maps the crop's ratio to an id.
        return ratio != 0 ? ratio : CommonData.AspectRatio.getAspect(cropRatio());
    }

    public float getAssetAspectRatio() {
        return cropRatio();
    }

    /**
     * The crop frame's corners (left-top, left-bottom, right-bottom, right-top) on the video picture,
     * each 0..size, after undoing the video's transform.
     */
    public float[] getRegionData(float[] size) {
        int[] crop = getCropSize();
        // Null until the view and the box are laid out.
        if (root == null || liveWindow == null || crop[0] == 0) return null;
        float cx = root.getWidth() / 2f, cy = root.getHeight() / 2f;
        float halfW = crop[0] / 2f, halfH = crop[1] / 2f;
        PointF[] corners = {new PointF(cx - halfW, cy - halfH), new PointF(cx - halfW, cy + halfH),
                new PointF(cx + halfW, cy + halfH), new PointF(cx + halfW, cy - halfH)};
        double rad = Math.toRadians(-transform.get("rotationZ"));
        float scale = transform.get("scaleX");
        float[] region = new float[8];
        for (int i = 0; i < 4; i++) {
            // Corner relative to the view's centre, minus the video's translation.
            float x = corners[i].x - cx - transform.get("transX");
            float y = corners[i].y - cy - transform.get("transY");
            // Rotating by the negative angle and dividing by the scale gives the point in the live
            // window's own coordinates, measured from its centre.
            float rx = (float) (x * Math.cos(rad) - y * Math.sin(rad)) / scale;
            float ry = (float) (x * Math.sin(rad) + y * Math.cos(rad)) / scale;
            // Dividing by the window size and adding 0.5 gives a 0..1 fraction, which is then
            // scaled to size. With no transform and a box as large as the window, the left-top
            // corner is -halfW / width + 0.5 = 0.
            region[2 * i] = (rx / liveWindow.getWidth() + 0.5f) * size[0];
            region[2 * i + 1] = (ry / liveWindow.getHeight() + 0.5f) * size[1];
        }
        return region;
    }

    @Override
    protected void onState(int state) {
        // The base class calls these three hooks from its engine callbacks; each is passed on
        // unchanged.
        if (playStateListener != null) playStateListener.onPlayStateChanged(state);
    }

    @Override
    protected void onEnd(NvsTimeline t) {
        if (playStateListener != null) playStateListener.onPlaybackEnd(t);
    }

    @Override
    protected void onStopped(NvsTimeline t) {
        if (playStateListener != null) playStateListener.onPlaybackStopped(t);
    }

    /**
     * onTransformChanged fires for gestures only; onSizeChanged fires for each new box size.
     */
    public interface TransformListener {
        void onTransformChanged(float scale, float rotation);

        void onSizeChanged(Point size);
    }

    public interface PlayStateListener {
        void onPlayStateChanged(int playbackState);

        void onPlaybackEnd(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);
    }

    public interface OnReadyListener {
        void onReady();
    }
}

// Stand-in for the Meicam video SDK's NvsTimelineAnimatedSticker (not served): a sticker on a timeline with its
// position, scale, rotation and flip in canonical coordinates (origin at the picture's centre, y upwards).
package com.meicam.sdk;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class NvsTimelineAnimatedSticker extends NvsFx {
    final String packageId;
    final String imagePath;
    long inPoint;
    long outPoint;
    private final RectF originalRect;
    private float scale = 1f;
    private float rotation;
    private final PointF translation = new PointF();
    private boolean horizontalFlip;
    private float zValue;

    NvsTimelineAnimatedSticker(long inPoint, long outPoint, String packageId, String imagePath) {
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.packageId = packageId;
        this.imagePath = imagePath;
        float w = 200, h = 200;
        if (imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                w = options.outWidth;
                h = options.outHeight;
            }
        }
        originalRect = new RectF(-w / 2, h / 2, w / 2, -h / 2);
    }

    public String getAnimatedStickerPackageId() {
        return packageId;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public long changeInPoint(long newInPoint) {
        if (newInPoint >= 0 && newInPoint < outPoint) inPoint = newInPoint;
        return inPoint;
    }

    public long changeOutPoint(long newOutPoint) {
        if (newOutPoint > inPoint) outPoint = newOutPoint;
        return outPoint;
    }

    public RectF getOriginalBoundingRect() {
        return new RectF(originalRect);
    }

    /** Corners after flip, scale, rotation and translation: left-top, left-bottom, right-bottom, right-top. */
    public List<PointF> getBoundingRectangleVertices() {
        float[][] corners = {{originalRect.left, originalRect.top}, {originalRect.left, originalRect.bottom},
                {originalRect.right, originalRect.bottom}, {originalRect.right, originalRect.top}};
        double rad = Math.toRadians(rotation);
        double cos = Math.cos(rad), sin = Math.sin(rad);
        List<PointF> list = new ArrayList<>();
        for (float[] c : corners) {
            float x = (horizontalFlip ? -c[0] : c[0]) * scale;
            float y = c[1] * scale;
            list.add(new PointF((float) (x * cos - y * sin) + translation.x, (float) (x * sin + y * cos) + translation.y));
        }
        return list;
    }

    public float getScale() {
        return scale;
    }

    public void scaleAnimatedSticker(float scaleFactor, PointF anchor) {
        scale *= scaleFactor;
        translation.set(anchor.x + (translation.x - anchor.x) * scaleFactor, anchor.y + (translation.y - anchor.y) * scaleFactor);
    }

    public void rotateAnimatedSticker(float angle) {
        rotation = (rotation + angle) % 360;
    }

    public PointF getTranslation() {
        return new PointF(translation.x, translation.y);
    }

    public void setTranslation(PointF point) {
        translation.set(point.x, point.y);
    }

    public void translateAnimatedSticker(PointF offset) {
        translation.offset(offset.x, offset.y);
    }

    public void setHorizontalFlip(boolean flip) {
        horizontalFlip = flip;
    }

    public boolean getHorizontalFlip() {
        return horizontalFlip;
    }

    public void setZValue(float value) {
        zValue = value;
    }

    public float getZValue() {
        return zValue;
    }
}

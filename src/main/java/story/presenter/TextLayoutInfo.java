/*
 * Holds one piece of laid-out text with its position, timing window and transform values, and
 * draws it through a Matrix owned by each instance. isInRange reads offsetX and offsetY as an
 * inclusive start and end time, while drawAtTime paints the Layout under whichever Matrix was last
 * given to setMatrix.
 */
package story.presenter;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Layout;

public class TextLayoutInfo {
    private final String uid;
    private Layout layout;
    private float offsetX;
    private float offsetY;
    private final int index;
    private float width;
    private boolean visible;
    private float scaleY;
    private float scaleX;
    private float rotation;
    private float alpha;
    /**
     * Transform applied around the layout in drawAtTime; setMatrix replaces it as a whole.
     */
    private Matrix matrix;

    public TextLayoutInfo(String uid, Layout layout, float offsetX, float offsetY, float width, int index, float scaleX,
                          float scaleY, float rotation, float alpha, boolean visible) {
        this.uid = uid;
        this.layout = layout;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.index = index;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.alpha = alpha;
        this.visible = visible;

        // A new Matrix is the identity, so until setMatrix is called the layout draws at the
        // canvas origin with no transform.
        this.matrix = new Matrix();
    }

    public String getUid() {
        return uid;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
    this.layout = layout;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
    }

    public float getWidth() {
        return width;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns the same Layout as getLayout.
     */
    public Layout getContent() {
        return layout;
    }

    /** The sticker's centre, kept in the scaleX and scaleY slots. */
    public float getCenterX() {
        return scaleX;
    }

    public float getCenterY() {
        return scaleY;
    }

    /** The width of the video the sticker was laid out for, kept in the rotation slot. */
    public float getBaseWidth() {
        return rotation;
    }

    public final void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public final Matrix getMatrix() {
        return this.matrix;
    }

    /**
     * offsetX acts as the start and offsetY as the end, both inclusive: with 1000 and 5000, a time
     * of 5000 is in range and 5001 is not.
     */
    public final boolean isInRange(float timeMicroSeconds) {
        float start = getOffsetX();
        return timeMicroSeconds <= getOffsetY() && start <= timeMicroSeconds;
    }

    /**
     * The time argument does not change what is drawn; placement comes only from the stored
     * matrix.
     */
    public void drawAtTime(float timeMicroSeconds, Canvas canvas) {
        Matrix matrixCopy = this.matrix;
        // The save count is restored in finally so that the concatenated matrix cannot carry over
        // into later drawing on the same canvas, even if the layout's draw throws.
        int saveCount = canvas.save();
        canvas.concat(matrixCopy);
        try {
            getLayout().draw(canvas);
        } finally {
            canvas.restoreToCount(saveCount);
        }
    }


}

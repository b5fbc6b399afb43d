/*
 * Draws one drawable centred on the point (x, y) and rotated about its own centre. Its size comes
 * from index, which serves as the width, and from height; both start at -1, so setIndex and
 * setHeight must be called before draw. The type field only tags the item with an OverlayType.
 */
package story.presenter;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayItem {
    private final OverlayType type;
    private final Drawable drawable;
    private float x;
    private float y;
    private final Matrix matrix = new Matrix();
    private int index = -1;
    private int height = -1;

    public OverlayItem(Drawable drawable, OverlayType type) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        Intrinsics.checkNotNullParameter(type, "Type");
        this.drawable = drawable;
        this.type = type;
    }

    public final OverlayType getType() {
        return this.type;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int i) {
        this.index = i;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final float getX() {
        return this.x;
    }

    public final void setY(float y) {
        this.y = y;
    }

    public final float getY() {
        return this.y;
    }

    public final void draw(Canvas canvas, float rotate) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Bounds span from the origin to (index, height), so index serves as the width here.
        this.drawable.setBounds(0, 0, this.index, this.height);
        this.matrix.reset();
        // Rotates about the drawable's own centre, then shifts that centre onto (x, y): with width
        // 100, height 40 and centre (200, 300), the translation is (150, 280).
        this.matrix.postRotate(rotate, this.index / 2.0f, this.height / 2.0f);
        this.matrix.postTranslate(this.x - (this.index / 2.0f), this.y - (this.height / 2.0f));
        Matrix matrix = this.matrix;
        // Restoring in finally puts the canvas back to its previous state even if the drawable
        // throws while drawing.
        int checkpoint = canvas.save();
        canvas.concat(matrix);
        try {
            this.drawable.draw(canvas);
        } finally {
            canvas.restoreToCount(checkpoint);
        }
    }
}

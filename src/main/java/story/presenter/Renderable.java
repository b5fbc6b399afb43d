/*
 * Contract for shareable items that draw themselves either onto a Canvas with a matrix and alpha,
 * or into given bounds.
 */
package story.presenter;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface Renderable extends ShareItem {
    void draw(Canvas canvas, Matrix matrix, int alpha);

    void draw(RectF bounds, Matrix matrix, boolean applyMatrix);
}

/*
 * Holds a list of text layout items and draws every item that is in range at a given time. It
 * iterates from the last entry to the first, so earlier entries are painted on top.
 */
package story.presenter;

import android.graphics.Canvas;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayLayer {
    private final float startX;
    private final float startY;
    private List<TextLayoutInfo> items;

    public OverlayLayer(float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
    }

    public final float getStartX() {
        return this.startX;
    }

    public final float getStartY() {
        return this.startY;
    }

    public final void setItems(List<TextLayoutInfo> list) {
        this.items = list;
    }

    public final List<TextLayoutInfo> getItems() {
        return this.items;
    }

    public final void draw(long time, Canvas canvas, int x, int y) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        canvas.save();
        // Divides the time by 1,000,000 before the range checks, so 2,500,000 becomes 2.5.
        drawItems(time * 1.0f / 1000000, canvas);
        canvas.restore();
    }

    private final void drawItems(float time, Canvas canvas) {
        List<TextLayoutInfo> list = this.items;
        if (list == null) {
            return;
        }
        // A null or empty list draws nothing; otherwise the loop walks indexes down to zero.
        int i = list.size() - 1;
        if (i < 0) {
            return;
        }
        while (true) {
            int nextIndex = i - 1;
            if (list.get(i).isInRange(time)) {
                list.get(i).drawAtTime(time, canvas);
            }
            if (nextIndex < 0) {
                return;
            }
            i = nextIndex;
        }
    }
}

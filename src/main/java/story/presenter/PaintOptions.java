/*
 * Chainable holder of paint flags (anti-alias, dither, filter, stroke) and an optional Paint.
 * Setters return this, so calls chain from COMPANION.create(). The class only stores these values;
 * nothing shown here applies them to a Paint.
 */
package story.presenter;

import android.graphics.Paint;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PaintOptions {
    public static final Companion COMPANION = new Companion(null);
    private boolean antiAlias;
    /**
     * Has no setter, so isDither returns false on every instance.
     */
    private boolean dither;
    private boolean filter;
    private Paint paint;
    private boolean stroke;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns a new instance each call, with all flags false and no paint.
         */
        public final PaintOptions create() {
            return new PaintOptions();
        }
    }

    public final PaintOptions setPaint(Paint paint2) {
        this.paint = paint2;
        return this;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final PaintOptions setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
        return this;
    }

    public final boolean isAntiAlias() {
        return this.antiAlias;
    }

    public final boolean isDither() {
        return this.dither;
    }

    public final PaintOptions setFilter(boolean filter) {
        this.filter = filter;
        return this;
    }

    public final boolean isFilter() {
        return this.filter;
    }

    public final PaintOptions setStroke(boolean stroke) {
        this.stroke = stroke;
        return this;
    }

    public final boolean isStroke() {
        return this.stroke;
    }
}

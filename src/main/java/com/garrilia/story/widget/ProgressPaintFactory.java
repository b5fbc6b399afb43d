package com.garrilia.story.widget;

import android.graphics.Paint;

import story.presenter.cdj;
import story.presenter.cet;

/**
 * Each invoke returns a new, unconfigured Paint. ViekaProgressView sets its stroke style in
 * setupPaints.
 */
final class ProgressPaintFactory extends cet implements cdj {
    public static final ProgressPaintFactory INSTANCE;

    public final Paint create() {
        return new Paint();
    }

    public Object invoke() {
        return this.create();
    }

    ProgressPaintFactory() {
        super(0);
    }

    static {
        ProgressPaintFactory instance = new ProgressPaintFactory();
        INSTANCE = instance;
    }
}

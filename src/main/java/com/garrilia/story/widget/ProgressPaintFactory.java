/*
 * Zero-argument function object whose invoke returns a fresh default Paint; the shared INSTANCE is
 * handed to LazyKt.lazy, so each holder builds its Paint once, on first access.
 */
package com.garrilia.story.widget;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
final class ProgressPaintFactory extends Lambda implements Function0 {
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

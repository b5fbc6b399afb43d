/*
 * Zero-argument function object returning a new default Paint on each invoke; the shared INSTANCE
 * is a lazy initializer, so every Lazy holder using it owns a separate Paint.
 */
package com.garrilia.story.widget;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
final class TextPaintFactory extends Lambda implements Function0 {
    public static final TextPaintFactory INSTANCE;

    public final Paint create() {
        return new Paint();
    }

    public Object invoke() {
        return this.create();
    }

    TextPaintFactory() {
        super(0);
    }

    static {
        TextPaintFactory instance = new TextPaintFactory();
        INSTANCE = instance;
    }
}

/*
 * Zero-argument function object whose invoke returns a new empty RectF; its shared INSTANCE is a
 * lazy initializer, so each Lazy holder creates its rectangle once.
 */
package com.garrilia.story.widget;

import android.graphics.RectF;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
final class RectFactory extends Lambda implements Function0 {
    public static final RectFactory INSTANCE;

    public final RectF create() {
        return new RectF();
    }

    public Object invoke() {
        return this.create();
    }

    RectFactory() {
        super(0);
    }

    static {
        RectFactory instance = new RectFactory();
        INSTANCE = instance;
    }
}

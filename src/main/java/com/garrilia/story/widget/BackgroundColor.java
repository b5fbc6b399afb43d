/*
 * Zero-argument function object that parses a fixed hex color string into a boxed Integer; its
 * shared INSTANCE is a lazy initializer, so each Lazy holder parses it once.
 */
package com.garrilia.story.widget;

import android.graphics.Color;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
final class BackgroundColor extends Lambda implements Function0 {
    public static final BackgroundColor INSTANCE;

    public final Integer getColor() {
        return Color.parseColor("#313131");
    }

    public Object invoke() {
        return this.getColor();
    }

    BackgroundColor() {
        super(0);
    }

    static {
        BackgroundColor instance = new BackgroundColor();
        INSTANCE = instance;
    }
}

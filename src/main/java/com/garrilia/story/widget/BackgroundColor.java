package com.garrilia.story.widget;

import android.graphics.Color;

import story.presenter.cdj;
import story.presenter.cet;

/**
 * Supplies the track colour for the progress ring as a boxed Integer. Callers unbox it through
 * Number.
 */
final class BackgroundColor extends cet implements cdj {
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

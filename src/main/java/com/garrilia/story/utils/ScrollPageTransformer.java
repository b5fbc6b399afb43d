/*
 * Scales and fades ViewPager pages by their distance from the center. A page is full size and
 * fully opaque at 0, and falls linearly to 0.88 scale and 0.7 alpha at ±1.
 */
package com.garrilia.story.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollPageTransformer implements ViewPager.PageTransformer {
    /**
     * Added to each position. Nothing in this class changes it from 0.
     */
    private float offset = 0.0f;

    @Override
    public void transformPage(View view, float position) {
        Intrinsics.checkNotNullParameter(view, "page");
        float p = this.offset + position;
        float scale;
        // Past one page both values keep falling from 0.88 and 0.7 and reach 0 at a distance of 2.
        // For example, p = -1.5 gives scale 0.44 and alpha 0.35.
        if(p < -1.0f) {
            scale = 0.88f - (Math.abs(p) - 1) * 0.88f;
            view.setAlpha(0.7f - (Math.abs(p) - 1) * 0.7f);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        else if(p <= 1.0f) {
            scale = 1.0f - Math.abs(p) * 0.120000005f;
            view.setAlpha(1.0f - Math.abs(p) * 0.3f);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        else {
            scale = 0.88f - (Math.abs(p) - 1) * 0.88f;
            view.setAlpha(0.7f - (Math.abs(p) - 1) * 0.7f);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}

/*
 * Fades each page by its distance from the current position and moves it vertically instead of
 * horizontally; position 0.5 gives alpha 0.5, and a page a full page or more away gets alpha 0.
 */
package com.garrilia.story.widget.verticalviewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float alpha = 0;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }
        page.setAlpha(alpha);
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }
}

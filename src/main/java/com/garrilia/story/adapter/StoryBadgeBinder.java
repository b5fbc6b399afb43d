/*
 * Sets the corner badge on a feed holder's pro-mark text view and provides one shared
 * rounded-corner outline provider. A paid flag of 1 wins and shows a TRY badge. Otherwise the icon
 * status picks HOT for 1 or NEW for 2, and any other value hides the badge. The corner radius is
 * read from resources once, when the class is first loaded, and the outline provider reads it
 * through getRadius for every outline request.
 */
package com.garrilia.story.adapter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import cn.prime.story.android.R;

import com.garrilia.story.bean.Story;

import story.presenter.AppContext;

public final class StoryBadgeBinder {
    /**
     * Set once in the static block from a dimension resource, in pixels. AppContext must therefore
     * already hold a context when this class is first touched.
     */
    private static final float radius;
    private static final ViewOutlineProvider outlineProvider;

    public static final float getRadius() {
        return radius;
    }

    public static final ViewOutlineProvider getOutlineProvider() {
        return outlineProvider;
    }

    public static final void bind(TemplateViewHolder templateViewHolder, Story story) {
        bindBadge(templateViewHolder, story);
    }

    private static final void bindBadge(TemplateViewHolder templateViewHolder, Story story) {
        // RTL picks the mirrored badge backgrounds.
        boolean isRtl = AppContext.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // The badge is made visible first. Every branch below then either styles it or hides it
        // again, so a recycled holder never keeps a stale visibility.
        templateViewHolder.getProMark().setVisibility(View.VISIBLE);
        // The paid check runs before the icon status, so a paid story with status 1 still shows
        // TRY, not HOT.
        if (story.isPayed() == 1) {
            templateViewHolder.getProMark().setText("TRY");
            // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            templateViewHolder.getProMark().setTextColor(-1);
            templateViewHolder.getProMark().setBackgroundResource(isRtl ? R.drawable.cd : R.drawable.cc);
            return;
        }
        switch (story.getIconStatus()) {
            case 1:
                templateViewHolder.getProMark().setText("HOT");
                templateViewHolder.getProMark().setTextColor(-1);
                templateViewHolder.getProMark().setBackgroundResource(isRtl ? R.drawable.c_ : R.drawable.c9);
                return;
            case 2:
                templateViewHolder.getProMark().setText("NEW");
                // -16777216 is the ARGB int 0xFF000000, which is opaque black. It is used only on
                // the NEW badge.
                templateViewHolder.getProMark().setTextColor(-16777216);
                templateViewHolder.getProMark().setBackgroundResource(isRtl ? R.drawable.cb : R.drawable.ca);
                return;
            default:
                // Statuses other than 1 and 2, including 0 and negative values, show no badge.
                templateViewHolder.getProMark().setVisibility(View.GONE);
                return;
        }
    }

    static {
        radius = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.aen);
        outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle uses the view's size at the moment the outline is requested, so it
                // follows later layout changes. Only the radius is fixed.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), StoryBadgeBinder.getRadius());
            }
        };
    }
}

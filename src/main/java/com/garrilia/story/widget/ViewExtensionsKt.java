/*
 * Static helpers for Views: one clips a view to a rounded rectangle, the other changes visibility
 * only when the value actually differs.
 */
package com.garrilia.story.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class ViewExtensionsKt {

    /**
     * 给任意 View 设置圆角裁剪（基于 Outline）
     */
    public static final void setRoundedOutline(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View target, Outline outline) {
                // Uses the target's size each time the outline is queried, so the rounding follows
                // later resizes.
                outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * visibility 只变化时才更新，避免重复设置
     */
    public static final void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}

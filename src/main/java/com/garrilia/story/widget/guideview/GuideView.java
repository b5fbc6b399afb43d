package com.garrilia.story.widget.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import story.presenter.ScreenUtil;

/**
 * A guide on screen: a MaskView over the activity's content with the target highlighted and the
 * components placed around it.
 */
public class GuideView {
    private final GuideBuilder builder;
    private MaskView maskView;
    private int targetX = -1;

    GuideView(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * Shows the guide with the highlight at the horizontal position targetX (px), where the list
     * brings the target, e.g. the centre of the screen.
     */
    public void show(Activity activity, int targetX) {
        this.targetX = targetX;
        show(activity);
    }

    public void show(Activity activity) {
        if (activity == null || maskView != null) {
            return;
        }
        View target = builder.targetView;
        if (target == null || target.getWidth() == 0 || target.getHeight() == 0) {
            if (builder.listener != null) {
                builder.listener.onError();
            }
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        int[] origin = new int[2];
        content.getLocationOnScreen(origin);
        int padding = ScreenUtil.dpToPx(builder.padding);
        Rect rect = ViewRectUtils.getViewAbsRect(target, -origin[0], -origin[1]);
        rect.inset(-padding, -padding);
        if (targetX >= 0) {
            rect.offsetTo(targetX - padding, rect.top);
        }
        maskView = new MaskView(activity, this, builder, rect);
        for (View extra : builder.extraViews) {
            maskView.addHole(ViewRectUtils.getViewAbsRect(extra, -origin[0], -origin[1]));
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideComponent component : builder.components) {
            View view = component.createView(inflater, new Rect(rect));
            if (!(view.getLayoutParams() instanceof MaskView.LayoutParams)) {
                MaskView.LayoutParams params = new MaskView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = component.getGravity();
                params.index = component.getIndex();
                params.offsetX = component.getOffsetX();
                params.offsetY = component.getOffsetY();
                view.setLayoutParams(params);
            }
            maskView.addView(view);
        }
        content.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    /** Brings a shown guide that was hidden back into view after delayMs. */
    public void show(int delayMs) {
        MaskView view = maskView;
        if (view != null) {
            view.postDelayed(() -> view.setVisibility(View.VISIBLE), delayMs);
        }
    }

    /** Hides a shown guide for a while (or shows it again) without dismissing it. */
    public void setVisible(boolean visible) {
        if (maskView != null) {
            maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShowing() {
        return maskView != null;
    }

    public void dismiss() {
        MaskView view = maskView;
        if (view == null) {
            return;
        }
        maskView = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }
}

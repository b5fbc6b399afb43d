package com.garrilia.story.widget.guideview;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of a guide: the view to highlight, how the mask looks and behaves, the
 * components around the highlight and the listener; createGuide makes the GuideView.
 */
public class GuideBuilder {
    View targetView;
    int alpha = 150;
    int corner;
    int padding;
    boolean overlayTarget;
    boolean showBorder;
    int borderColor;
    RectF borderInsets;
    boolean outsideTouchable;
    boolean autoDismiss = true;
    GuideListener listener;
    final List<GuideComponent> components = new ArrayList<>();
    boolean highlightEnabled = true;
    int graphStyle;
    final List<View> extraViews = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        this.targetView = view;
        return this;
    }

    /** Mask opacity, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Corner radius of the highlight in dp. */
    public GuideBuilder setCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /** Space around the highlighted view in dp. */
    public GuideBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /** True: the highlight is a hole in the mask, so the target stays visible and tappable. */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /** False: no hole is cut for the target; the mask covers it and the components point at it. */
    public GuideBuilder setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
        return this;
    }

    /** Shape of the hole: 0 a rounded rectangle, 1 a circle. */
    public GuideBuilder setGraphStyle(int graphStyle) {
        this.graphStyle = graphStyle;
        return this;
    }

    /** Further views that get a hole of their own next to the target's. */
    public GuideBuilder setExtraViews(List<View> views) {
        extraViews.clear();
        extraViews.addAll(views);
        return this;
    }

    public GuideBuilder setBorder(boolean show, int color, RectF insets, boolean animate) {
        this.showBorder = show;
        this.borderColor = color;
        this.borderInsets = insets;
        return this;
    }

    /** True: a tap outside the highlight passes through to the screen below. */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** True: any tap on the mask closes the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder setGuideListener(GuideListener listener) {
        return setListener(listener);
    }

    public GuideBuilder setOnVisibilityChangedListener(GuideListener listener) {
        return setListener(listener);
    }

    public GuideBuilder addComponent(GuideComponent component) {
        components.add(component);
        return this;
    }

    public GuideView createGuide() {
        return new GuideView(this);
    }

    public interface GuideListener {
        void onShown();

        void onDismiss();

        void onTargetClick(GuideView guide);

        void onMaskViewClick(View maskView, MotionEvent event);

        void onError();
    }

    public static class GuideListenerAdapter implements GuideListener {
        @Override
        public void onShown() {
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onTargetClick(GuideView guide) {
        }

        @Override
        public void onMaskViewClick(View maskView, MotionEvent event) {
        }

        @Override
        public void onError() {
        }
    }
}

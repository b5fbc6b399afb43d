/*
 * Builds a guide view with an arrow image that can bounce up and down. An optional icon replaces
 * the layout's arrow at 40dp square with a 14dp bottom margin. createView stores the arrow view,
 * so it must run before startBounce, or startBounce does nothing. startBounce moves the arrow 0 to
 * 14 to 0 px over 600 ms and repeats, and stopBounce cancels it.
 */
package com.garrilia.story.album.select;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.prime.story.android.R;

import com.garrilia.story.widget.guideview.GuideComponent;
import com.garrilia.story.widget.guideview.MaskView;

import story.presenter.ScreenUtil;

/**
 * Guide with an arrow that can bounce vertically. offset goes straight to lp.offsetY.
 */
public final class BounceGuide implements GuideComponent {

    private final float offset;

    private final int iconRes;

    public BounceGuide(float offset, int iconRes) {
        this.offset = offset;
        this.iconRes = iconRes;
    }

    /**
     * iconRes -1 fails the iconRes > 0 check, so the layout keeps its own arrow image and size,
     * and offsetY is 0.
     */
    public BounceGuide() {
        this(0.0f, -1);
    }

    /**
     * Set again on each createView call, so bouncing always acts on the newest view.
     */
    private ImageView arrowView;

    @Override
    public View createView(LayoutInflater inflater, Rect rect) {
        View view = inflater.inflate(R.layout.fd, null);
        // -2 is WRAP_CONTENT in both directions.
        MaskView.LayoutParams lp = new MaskView.LayoutParams(-2, -2);
        arrowView = view.findViewById(R.id.qt);
        if (iconRes > 0) {
            // 40dp is 120px at density 3.
            int mSize = ScreenUtil.dpToPx(40f);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mSize, mSize);
            lp2.bottomMargin = ScreenUtil.dpToPx(14f);
            ImageView imageView = arrowView;
            if (imageView != null) {
                imageView.setImageResource(iconRes);
            }
            ImageView imageView2 = arrowView;
            if (imageView2 != null) {
                imageView2.setLayoutParams(lp2);
            }
        }
        lp.offsetY = offset;
        lp.gravity = getGravity();
        lp.alignment = getAlignment();
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public int getGravity() {
        return 2;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getAlignment() {
        return 32;
    }

    @Override
    public int getRadius() {
        return 0;
    }

    private ObjectAnimator bounceAnimator;

    public final void startBounce() {
        if (arrowView != null) {
            // The 14 is in pixels, because the translation property is in pixels.
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, View.TRANSLATION_Y, 0f, 14f, 0f);
            animator.setDuration(600L);//set duration
            // 100,000,000 repeats of 600 ms is about 694 days, so the animation runs until
            // stopBounce.
            animator.setRepeatCount(100000000);
            // The field is replaced on each call, so stopBounce cancels only the animator from the
            // latest startBounce.
            bounceAnimator = animator;
            if (bounceAnimator != null) bounceAnimator.start();
        }
    }

    public final void stopBounce() {
        if (bounceAnimator != null) {
            // cancel stops the animator at its current value; translationY is not reset to 0.
            bounceAnimator.cancel();
        }
    }
}

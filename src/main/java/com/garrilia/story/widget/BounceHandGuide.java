/*
 * Builds a guide overlay view with a bouncing image and a tap hint text, laid out by
 * MaskView.LayoutParams. createView inflates the layout and stores the image in arrowView for the
 * animation methods. It sizes the hint and writes a fixed vertical offset, gravity and index into
 * the params. startAnimation needs createView to have run first; otherwise arrowView is null and
 * nothing starts. Unlike the arrow guide, it has no direction flag.
 */
package com.garrilia.story.widget;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.garrilia.story.widget.guideview.GuideComponent;
import com.garrilia.story.widget.guideview.MaskView;

import story.presenter.ScreenUtil;

/**
 * Guide with a bouncing image and a tap hint text
 */
public final class BounceHandGuide implements GuideComponent {

    private ImageView arrowView;
    private ObjectAnimator animator;

    @Override
    public View createView(LayoutInflater inflater, Rect highlightRect) {
        View view = inflater.inflate(R.layout.dy, null);
        MaskView.LayoutParams params = new MaskView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        arrowView = view.findViewById(R.id.wo);

        // Compute width of tv_tap_use by text length plus padding, capped at 80% screen width
        if (highlightRect != null) {
            // Runs only with a non-null rect. Example: text measuring 180 px, plus twice
            // dpToPx(12) if that is 36, gives 252. That is below the 864 px cap on a 1080 px
            // screen, so the hint is 252 px wide.
            TextView tvTap = view.findViewById(R.id.agk);
            TextPaint paint = new TextPaint();
            paint.setTextSize(ScreenUtil.spToPx(16f));
            float textWidth = paint.measureText(tvTap.getText().toString());
            float desiredWidth = textWidth + ScreenUtil.dpToPx(12f) * 2;
            int maxWidth = (int) (ScreenUtil.getScreenWidth() * 0.8);
            int finalWidth = desiredWidth < maxWidth ? (int) desiredWidth : maxWidth;
            tvTap.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        params.offsetY = 14f;
        params.gravity = getGravity();
        params.index = getIndex();

        view.setLayoutParams(params);
        return view;
    }

    public final void startAnimation() {
        ImageView arrow = arrowView;
        if (arrow != null) {
            // One cycle takes 600 ms and moves the image 14 px down and back; stopAnimation ends
            // it with cancel.
            ObjectAnimator bounce = ObjectAnimator.ofFloat(arrow, View.TRANSLATION_Y, 0f, 14f, 0f);
            bounce.setDuration(600L);
            bounce.setRepeatCount(100000000);
            animator = bounce;
            bounce.start();
        }
    }

    public final void stopAnimation() {
        ObjectAnimator current = animator;
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public int getGravity() {
        return 2;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getIndex() {
        return 32;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }
}

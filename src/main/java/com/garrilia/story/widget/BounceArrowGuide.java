/*
 * Builds a guide overlay view with a vertically bouncing image and a tap hint text, laid out
 * through MaskView.LayoutParams. createView inflates the layout and keeps the image in arrowView.
 * It caps the hint width and writes offsets, gravity and index into the params. startAnimation and
 * stopAnimation then drive the bounce on that stored image, so createView must run first. The
 * flipped flag is fixed at construction; it mirrors the horizontal offset and picks the index.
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
 * Guide with a bouncing image above a tap hint text
 */
public final class BounceArrowGuide implements GuideComponent {

    /**
     * Set by createView; until then startAnimation does nothing.
     */
    private ImageView arrowView;
    private ObjectAnimator animator;
    private final boolean flipped;

    public BounceArrowGuide(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public View createView(LayoutInflater inflater, Rect highlightRect) {
        View view = inflater.inflate(R.layout.dx, null);
        MaskView.LayoutParams params = new MaskView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        arrowView = view.findViewById(R.id.wo);

        // Dynamically adjust width of tv_tap_use to text length + padding,
        // but no more than 80% of the screen width
        TextView tvTap = view.findViewById(R.id.agk);
        // With a null highlight rect the hint keeps the layout's own width. Example: text
        // measuring 200 px, plus twice dpToPx(14) if that is 42, gives 284. On a 1080 px screen
        // the cap is 864, so 284 is used.
        if (highlightRect != null) {
            TextPaint paint = new TextPaint();
            paint.setTextSize(ScreenUtil.spToPx(16f));
            float textWidth = paint.measureText(tvTap.getText().toString());
            float desiredWidth = textWidth + ScreenUtil.dpToPx(14f) * 2;
            int maxWidth = (int) (ScreenUtil.getScreenWidth() * 0.8);
            int finalWidth = desiredWidth < maxWidth ? (int) desiredWidth : maxWidth;
            tvTap.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The horizontal offset is 3 when flipped and -3 otherwise; the vertical offset is the
        // same in both directions.
        params.offsetX = flipped ? 3f : -3f;
        params.offsetY = -19f;
        params.gravity = getGravity();
        params.index = getIndex();

        view.setLayoutParams(params);
        return view;
    }

    @Override
    public int getIndex() {
        return flipped ? 16 : 48;
    }

    public final void startAnimation() {
        ImageView arrow = arrowView;
        if (arrow != null) {
            // Each 600 ms cycle moves the image 15 px down and back to its start.
            ObjectAnimator bounce = ObjectAnimator.ofFloat(arrow, View.TRANSLATION_Y, 0f, 15f, 0f);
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
        return 4;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }
}

/*
 * Builds a guide view with an animation view and a tappable hint, both sized from the highlighted
 * area, and forwards hint taps to an optional callback. The direction flag is read once per
 * instance; it mirrors the animation, flips the horizontal offset and picks the gravity. The
 * listener fetches the callback only when the hint is clicked, so it may be set at any time before
 * the tap.
 */
package com.garrilia.story.widget;

import android.graphics.Rect;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.garrilia.story.widget.guideview.GuideComponent;
import com.garrilia.story.widget.guideview.MaskView;

import story.presenter.ScreenUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
public final class LottieGuide implements GuideComponent {

    /**
     * Null means taps on the hint do nothing.
     */
    private Function0<Unit> tapCallback;

    // Mirrors the guide horizontally in RTL layouts
    private final boolean flipped = ScreenUtil.isRtl();

    public final void setTapCallback(Function0<Unit> cb) {
        tapCallback = cb;
    }

    public final Function0<Unit> getTapCallback() {
        return tapCallback;
    }

    @Override
    public int getGravity() {
        return flipped ? 1 : 3;
    }

    @Override
    public View createView(LayoutInflater inflater, Rect highlightRect) {
        View view = inflater.inflate(R.layout.dz, null);
        MaskView.LayoutParams params = new MaskView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        View lottieView = view.findViewById(R.id.wo);
        if (flipped) {
            lottieView.setScaleX(-1f);
        }

        // With a null rect nothing is resized and no click listener is attached, so the callback
        // never fires.
        if (highlightRect != null) {
            // The animation view is square, at half the rect width; a 400 px wide rect gives
            // 200x200.
            int desiredSize = (int) (highlightRect.width() * 0.5);
            lottieView.setLayoutParams(new LinearLayout.LayoutParams(desiredSize, desiredSize));

            TextView tv = view.findViewById(R.id.agk);
            TextPaint paint = new TextPaint();
            paint.setTextSize(ScreenUtil.spToPx(14f));
            float textWidth = paint.measureText(tv.getText().toString());
            float desired = textWidth + ScreenUtil.dpToPx(8f) * 2;
            // The cap here is 90% of the rect width, not of the screen. For a 400 px rect the cap
            // is 360, so a 500 px desired hint width is cut to 360.
            int maxW = (int) (highlightRect.width() * 0.9);
            int finalW = desired < maxW ? (int) desired : maxW;
            tv.setLayoutParams(new LinearLayout.LayoutParams(finalW, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Tapping the hint text triggers the tap callback
            tv.setOnClickListener(v -> {
                Function0<Unit> callback = getTapCallback();
                if (callback != null) {
                    callback.invoke();
                }
            });
        }

        params.offsetX = flipped ? -10f : 10f;
        params.gravity = getGravity();
        params.index = getIndex();

        view.setLayoutParams(params);
        return view;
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

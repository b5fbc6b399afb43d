/*
 * Builds a guide view that plays a delayed entry animation and places itself relative to the
 * highlighted area. createView inflates the layout and mirrors its image in RTL. When a highlight
 * rect is given, it derives both offsets from the rect's size; without a rect, no offsets are
 * written. The direction flag is read once per instance and also selects the index.
 */
package com.garrilia.story.widget;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import cn.prime.story.android.R;

import com.garrilia.story.widget.guideview.GuideComponent;
import com.garrilia.story.widget.guideview.MaskView;

import story.presenter.ScreenUtil;

public final class FadeInGuide implements GuideComponent {
    // 全局左右方向标志
    private final boolean flipped = ScreenUtil.isRtl();

    @Override
    public View createView(LayoutInflater inflater, Rect highlightRect) {
        View view = inflater.inflate(R.layout.dw, null);

        View img = view.findViewById(R.id.qu);
        // Direction is read again here, so the mirroring follows the current setting while the
        // offsets and index use the value captured at construction.
        boolean isRtl = ScreenUtil.isRtl();
        if (isRtl && img != null) {
            img.setScaleX(-1f);
        }

        MaskView.LayoutParams params = new MaskView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = getGravity();
        params.index = getIndex();

        // 按高亮区域尺寸计算偏移，水平方向随 flipped 取正负
        if (highlightRect != null) {
            // Example: a 300x200 px rect gives offsetY = -pxToDp(200) and offsetX = pxToDp(330),
            // negated unless flipped.
            int offsetV = highlightRect.height();
            int offsetH = highlightRect.width();
            params.offsetY = -(float) ScreenUtil.pxToDp(offsetV * 1.0f);
            params.offsetX = ScreenUtil.pxToDp(offsetH * 1.1f) * (flipped ? 1f : -1f);
        }

        view.setLayoutParams(params);

        // 入场动画，延迟 200ms 播放
        view.postDelayed(() -> view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.b3)), 200L);

        return view;
    }

    @Override
    public int getIndex() {
        return flipped ? 16 : 48;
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

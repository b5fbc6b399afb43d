/*
 * Builds a bubble guide view with a pointer image placed over the target rect, with support for
 * right-to-left layouts. The view is the screen width minus a fixed 40dp strip. When a rect is
 * given, the view is offset by 20% of the rect's height in dp, and the pointer's start margin
 * centers a 20dp pointer over the rect. Unlike ArrowGuide, the strip is always kept.
 */
package com.garrilia.story.album.select;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.prime.story.android.R;

import com.garrilia.story.widget.guideview.GuideComponent;
import com.garrilia.story.widget.guideview.MaskView;

import story.presenter.ScreenUtil;

public final class BubbleGuide implements GuideComponent {

    private final boolean isRtl = ScreenUtil.isRtl();

    public BubbleGuide() {
    }

    @Override
    public View createView(LayoutInflater inflater, Rect rect) {
        View view = inflater.inflate(R.layout.ff, null);
        int w = ScreenUtil.getScreenWidth();
        // The 40dp mask is taken from the view width. In LTR, lp.offsetX gets the same 40.
        int maskWidth = ScreenUtil.dpToPx(40f);
        MaskView.LayoutParams lp = new MaskView.LayoutParams(w - maskWidth, -2);
        if (rect != null) {
            // Example: a rect 300px tall gives 60px, which is 20dp at density 3, so offsetY is
            // -20.
            lp.offsetY = -ScreenUtil.pxToDp(rect.height() * 0.2f);
            int margin;
            if (isRtl) {
                // In RTL the margin is measured from the right, starting from the gap w -
                // rect.right.
                margin = w - rect.right - maskWidth + (rect.width() - ScreenUtil.dpToPx(20f)) / 2;
            } else {
                // Example: rect 400..600, 20dp = 60px, 40dp = 120px gives 600 - 130 - 120 = 350.
                margin = rect.right - (rect.width() + ScreenUtil.dpToPx(20f)) / 2 - maskWidth;
            }
            ImageView iv = view.findViewById(R.id.qu);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, -2);
            if (isRtl) {
                lp2.rightMargin = margin;
            } else {
                lp2.leftMargin = margin;
            }
            iv.setLayoutParams(lp2);
        }
        lp.offsetX = isRtl ? 0f : 40f;
        lp.gravity = getGravity();
        lp.alignment = getAlignment();
        view.setLayoutParams(lp);
        return view;
    }


    @Override
    public int getGravity() {
        return 4;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getAlignment() {
        return 64;
    }

    @Override
    public int getRadius() {
        return 0;
    }


}

/*
 * Builds the arrow view for a guide mask and places the arrow over the target rect, with support
 * for right-to-left layouts. The view takes the screen width minus a mask strip of 12% of that
 * width, and the strip is dropped when the target sits in the leading third of the screen. The
 * arrow's start margin then centers it over the rect. Fixed gravity and alignment values travel to
 * the mask through the layout params.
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

public final class ArrowGuide implements GuideComponent {

    /**
     * The layout direction is read once, when the object is built.
     */
    private final boolean isRtl = ScreenUtil.isRtl();

    public ArrowGuide() {
    }

    @Override
    public View createView(LayoutInflater inflater, Rect rect) {
        View view = inflater.inflate(R.layout.fe, null);
        int w = ScreenUtil.getScreenWidth();
        // Example: a width of 1080 gives maskWidth 129 (from 129.6). maskWeight is the same width
        // in dp and is used as offsetX.
        int maskWidth = (int) (w * 0.12);
        float maskWeight = ScreenUtil.pxToDp(maskWidth);
        if (rect != null) {
            // On a 1080 screen the strip is dropped when rect.left <= 360 in LTR, or when
            // rect.left > 720 in RTL.
            if (isRtl ? rect.left > 2 * w / 3 : rect.left <= w / 3) {
                maskWidth = 0;
                maskWeight = 0f;
            }
            int margin;
            if (isRtl) {
                margin = w - rect.right - maskWidth + (rect.width() - ScreenUtil.dpToPx(16f)) / 2;
            } else {
                // The margin places a 16dp arrow at the rect's center, measured from the strip's
                // edge. Example: rect 400..600, 16dp = 48px, strip 129 gives 600 - 124 - 129 =
                // 347.
                margin = rect.right - (rect.width() + ScreenUtil.dpToPx(16f)) / 2 - maskWidth;
            }
            ImageView iv = view.findViewById(R.id.qu);
            // -2 is WRAP_CONTENT.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            if (isRtl) {
                lp.rightMargin = margin;
            } else {
                lp.leftMargin = margin;
            }
            iv.setLayoutParams(lp);
        }
        MaskView.LayoutParams lp = new MaskView.LayoutParams(w - maskWidth, -2);
        // Only LTR shifts the view past the strip; in RTL the strip sits on the right.
        lp.offsetX = isRtl ? 0f : maskWeight;
        lp.offsetY = 1f;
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

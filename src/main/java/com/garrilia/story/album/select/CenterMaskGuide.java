/*
 * Builds a guide view that is the full screen width and two-thirds as tall, with fixed fractional
 * offsets; the target rect is not used. For right-to-left layouts it mirrors the view horizontally
 * and switches the alignment from 16 to 48.
 */
package com.garrilia.story.album.select;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import cn.prime.story.android.R;

import com.garrilia.story.widget.guideview.GuideComponent;
import com.garrilia.story.widget.guideview.MaskView;

import story.presenter.ScreenUtil;

public final class CenterMaskGuide implements GuideComponent {


    private final boolean isRtl = ScreenUtil.isRtl();

    public CenterMaskGuide() {
    }

    @Override
    public View createView(LayoutInflater inflater, Rect rect) {
        View view = inflater.inflate(R.layout.ds, null);
        int maskWidth = ScreenUtil.getScreenWidth();
        // Example: a width of 1080 gives a height of 720; the multiply happens before the integer
        // division.
        MaskView.LayoutParams lp = new MaskView.LayoutParams(maskWidth, maskWidth * 2 / 3);
        if (this.isRtl) {
            // A scaleX of -1 mirrors the content instead of using a separate RTL layout.
            view.setScaleX(-1F);
        }
        // These are fractions, unlike the pixel margins the other guides use.
        lp.offsetY = -0.5f;
        lp.offsetX = 0.35f;
        lp.gravity = getGravity();
        lp.alignment = getAlignment();
        view.setLayoutParams(lp);
        return view;
    }


    @Override
    public int getAlignment() {
        return  this.isRtl ? 48 : 16;
    }

    @Override
    public int getGravity() {
        return 6;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getRadius() {
        return 0;
    }
}

/*
 * Inflates a text guide layout and can fix the text width at 120dp; gravity 2 and alignment 32 are
 * constant.
 */
package com.garrilia.story.album.select;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.garrilia.story.widget.guideview.GuideComponent;

import story.presenter.ScreenUtil;

public final class TextGuide implements GuideComponent {

    private final boolean widenText;
    private final Context context;

    public TextGuide(boolean widenText, Context context) {
        this.widenText = widenText;
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public View createView(LayoutInflater inflater, Rect rect) {
        View view = inflater.inflate(R.layout.e1, null);
        TextView textView = view.findViewById(R.id.agf);
        // When widenText is false, the text keeps the width set in its layout.
        if (this.widenText) {
            // The text view already has params from its parent in the inflated layout; only the
            // width is replaced, for example 360px at density 3.
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            lp.width = ScreenUtil.dpToPx(120f);
            textView.setLayoutParams(lp);
        }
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
}

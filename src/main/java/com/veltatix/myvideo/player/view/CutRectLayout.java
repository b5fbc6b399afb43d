package com.veltatix.myvideo.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame laid over the preview that marks the area kept by the cut.
 */
public class CutRectLayout extends FrameLayout {

    public CutRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Inflates a fixed guide layout, ignores the target rect, and reports its constructor priority
 * through getOffset along with fixed gravity and alignment values.
 */
package com.garrilia.story.album.select;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import cn.prime.story.android.R;

import com.garrilia.story.widget.guideview.GuideComponent;

public final class SwapAlbumGuide implements GuideComponent {

    /**
     * Reaches the mask only as the value getOffset returns.
     */
    private final int priority;

    public SwapAlbumGuide(int priority) {
        this.priority = priority;
    }

    @Override
    public View createView(LayoutInflater inflater, Rect rect) {
        // No layout params are set here, so the host decides the size.
        View view = inflater.inflate(R.layout.e3, null);
        return view;
    }

    @Override
    public int getOffset() {
        return this.priority;
    }

    @Override
    public int getGravity() {
        return 4;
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

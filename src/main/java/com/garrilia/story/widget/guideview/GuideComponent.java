package com.garrilia.story.widget.guideview;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A piece of a guide (a hint, an arrow, an animation) placed next to the highlighted view. The view
 * it creates carries MaskView.LayoutParams that say where.
 */
public interface GuideComponent {
    View createView(LayoutInflater inflater, Rect highlightRect);

    int getGravity();

    default int getAlignment() {
        return 0;
    }

    default int getAnchor() {
        return 0;
    }

    default int getIndex() {
        return 0;
    }

    default int getOffset() {
        return 0;
    }

    default int getOffsetX() {
        return 0;
    }

    default int getOffsetY() {
        return 0;
    }

    default int getRadius() {
        return 0;
    }
}

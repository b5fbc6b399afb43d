/*
 * Shows the current canvas style's name above a list of style choices; a pick shows its name and
 * reports its index.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import story.presenter.EventListener2;

/**
 * The background-picture choice of a clip's canvas. A pick is reported as event with its index.
 */
public class MYCanvasStyle extends LinearLayout {
    private final TextView current;
    private EventListener2 listener;
    /**
     * Starts empty and is replaced by each new list.
     */
    private List<String> styles = new ArrayList<>();

    public MYCanvasStyle(Context context) {
        super(context);
        PanelViews.column(this);
        current = new TextView(context);
        addView(current);
    }

    public void setListener(EventListener2 listener) {
        this.listener = listener;
    }

    public void setCanvasStyleList(List<String> styles) {
        this.styles = styles;
        // Child 0 is the name label; child 1 is the previous choice list, which this removes
        // before adding the new one.
        if (getChildCount() > 1) removeViewAt(1);
        addView(PanelViews.choices(getContext(), styles, index -> {
            // Reads the field when the tap happens, so it always uses the list in place at that
            // time.
            setCanvasStyle(this.styles.get(index));
            if (listener != null) listener.onEvent(index, true);
        }));
    }

    /** Shows the clip's background picture. */
    public void setCanvasStyle(String style) {
        current.setText(style);
    }
}

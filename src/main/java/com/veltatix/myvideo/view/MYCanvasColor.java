package com.veltatix.myvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

import story.presenter.EventListener2;

/**
 * The background-colour choice of a clip's canvas. A pick is reported as event 1 with the
 * colour's index.
 */
public class MYCanvasColor extends LinearLayout {
    private static final List<String> COLORS = Arrays.asList("#FF000000", "#FFFFFFFF", "#FFFF365E", "#FF700EFF", "#FF2AB6FF");
    private EventListener2 listener;

    public MYCanvasColor(Context context) {
        super(context);
        PanelViews.column(this);
        addView(PanelViews.choices(context, COLORS, index -> {
            setCanvasColor(COLORS.get(index));
            if (listener != null) listener.onEvent(index, true);
        }));
    }

    public void setListener(EventListener2 listener) {
        this.listener = listener;
    }

    /** Shows the clip's background colour (#AARRGGBB). */
    public void setCanvasColor(String color) {
        try {
            setBackgroundColor(Color.parseColor(color));
        } catch (RuntimeException e) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}

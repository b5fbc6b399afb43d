/*
 * Lists compound caption packages by their string form; a pick reports its index through
 * EventListener2.onEvent.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import story.presenter.EventListener2;

/**
 * The list of compound caption packages to add. A pick is reported as event with its index.
 */
public class MYCompoundCaptionMenuView extends LinearLayout {
    private EventListener2 listener;

    public MYCompoundCaptionMenuView(Context context) {
        super(context);
        PanelViews.column(this);
    }

    public void setListener(EventListener2 listener) {
        this.listener = listener;
    }

    public void setCaptionList(List<?> captions) {
        // Each new list replaces the previous one.
        removeAllViews();
        List<String> names = new ArrayList<>();
        // String.valueOf gives each item's toString, and "null" for a null item.
        for (Object caption : captions) names.add(String.valueOf(caption));
        addView(PanelViews.choices(getContext(), names, index -> {
            if (listener != null) listener.onEvent(index, true);
        }));
    }
}

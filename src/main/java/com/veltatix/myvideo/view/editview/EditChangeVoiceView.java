/*
 * A row of effect names, one text per item, rebuilt on each setData. A tap marks that text and
 * reports its index with true to the listener. setSelectedPosition marks an item by effect id
 * without reporting anything.
 */
package com.veltatix.myvideo.view.editview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import story.presenter.AdjustItem;
import story.presenter.EventListener2;

/**
 * The voice effects of an audio clip; the one in use is marked, a pick is reported as event with
 * its index.
 */
public class EditChangeVoiceView extends LinearLayout {
    private List<AdjustItem> items = new ArrayList<>();
    private EventListener2 listener;

    public EditChangeVoiceView(Context context) {
        super(context);
    }

    public void setData(List<AdjustItem> items) {
        // The list is kept so effect ids can later be looked up by index.
        this.items = items;
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView text = new TextView(getContext());
            text.setText(items.get(i).getName());
            text.setPadding(16, 16, 16, 16);
            text.setOnClickListener(v -> {
                mark(index);
                if (listener != null) listener.onEvent(index, true);
            });
            addView(text);
        }
    }

    private void mark(int index) {
        // Selects only the child at index, so -1 clears every mark.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == index);
    }

    /** Marks the effect with this id ("" marks none). */
    public void setSelectedPosition(String effectId) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            // If ids repeat, the last match wins. A null id or no match leaves index at -1.
            if (effectId != null && effectId.equals(items.get(i).getEffectId())) index = i;
        }
        mark(index);
    }

    public void setListener(EventListener2 listener) {
        this.listener = listener;
    }
}

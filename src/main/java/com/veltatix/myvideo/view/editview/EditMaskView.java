/*
 * A row of mask shape names sits above an invert checkbox, and setMaskData refills both. A tap
 * selects one shape and reports its index with the current invert state. Toggling the box reports
 * -1 with the new state.
 */
package com.veltatix.myvideo.view.editview;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import story.presenter.AdjustItem;
import story.presenter.EventListener2;

/**
 * The mask shapes of a clip and the "invert" switch; a pick is reported as event with its index,
 * the switch as event -1.
 */
public class EditMaskView extends LinearLayout {
    private final CheckBox mirror;
    private final LinearLayout shapes;
    private EventListener2 listener;

    public EditMaskView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        shapes = new LinearLayout(context);
        addView(shapes);
        mirror = new CheckBox(context);
        mirror.setText(cn.prime.story.android.R.string.editor_mask_invert);
        mirror.setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) listener.onEvent(-1, checked);
        });
        addView(mirror);
    }

    public void setMaskData(List<AdjustItem> masks, int selectedIndex, boolean isMirror) {
        shapes.removeAllViews();
        for (int i = 0; i < masks.size(); i++) {
            final int index = i;
            TextView text = new TextView(getContext());
            text.setText(masks.get(i).getName());
            // The marked shape comes from the caller's index, and an index outside the list marks
            // none.
            text.setSelected(i == selectedIndex);
            text.setPadding(16, 16, 16, 16);
            text.setOnClickListener(v -> {
                // The selection moves here before the listener hears of it.
                for (int j = 0; j < shapes.getChildCount(); j++) shapes.getChildAt(j).setSelected(j == index);
                if (listener != null) listener.onEvent(index, mirror.isChecked());
            });
            shapes.addView(text);
        }
        // This runs after the shapes are built. It calls the checkbox listener when the state
        // changes, so a set listener gets event -1 here too.
        mirror.setChecked(isMirror);
    }

    public void setListener(EventListener2 listener) {
        this.listener = listener;
    }
}

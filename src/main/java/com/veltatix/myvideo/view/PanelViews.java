package com.veltatix.myvideo.view;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import story.presenter.AdjustItem;

import java.util.List;

/**
 * Building blocks of the free editor's small panels: a vertical panel with a seek bar and a row
 * of choices.
 */
final class PanelViews {

    private PanelViews() {
    }

    static LinearLayout column(LinearLayout panel) {
        panel.setOrientation(LinearLayout.VERTICAL);
        return panel;
    }

    static SeekBar seekBar(LinearLayout panel, int max, SeekBar.OnSeekBarChangeListener listener) {
        SeekBar seekBar = new SeekBar(panel.getContext());
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(listener);
        panel.addView(seekBar);
        return seekBar;
    }

    /** One text per choice in a row, which scrolls sideways; a tap gives its index. */
    static HorizontalScrollView choices(Context context, List<String> names, ChoiceListener listener) {
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        for (int i = 0; i < names.size(); i++) {
            final int index = i;
            TextView text = new TextView(context);
            text.setText(names.get(i));
            text.setPadding(16, 16, 16, 16);
            text.setOnClickListener(v -> listener.onChoice(index));
            row.addView(text);
        }
        return scroll;
    }

    static List<String> names(List<AdjustItem> items) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        if (items != null) {
            for (AdjustItem item : items) names.add(item.getName());
        }
        return names;
    }

    /** A change of a seek bar made by the user, as a plain callback. */
    abstract static class UserSeek implements SeekBar.OnSeekBarChangeListener {
        abstract void onUserProgress(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) onUserProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    interface ChoiceListener {
        void onChoice(int index);
    }
}

/*
 * A one-button panel that toggles a recording flag on each tap and passes the new value to the
 * listener, if one is set.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The voice-over panel: one button that starts or stops recording.
 */
public class MYRecordMenuView extends LinearLayout {
    private RecordMenuListener listener;
    private boolean recording;

    public MYRecordMenuView(Context context) {
        super(context);
        TextView button = new TextView(context);
        button.setText("\u25CF");
        button.setTextSize(40);
        button.setOnClickListener(v -> {
            // The flag starts false and is kept only here, so taps report true, false, true in
            // turn, and it flips even while no listener is set.
            recording = !recording;
            if (listener != null) listener.onRecordStateChanged(recording);
        });
        addView(button);
    }

    public void setListener(RecordMenuListener listener) {
        this.listener = listener;
    }

    public interface RecordMenuListener {
        void onRecordStateChanged(boolean recording);
    }
}

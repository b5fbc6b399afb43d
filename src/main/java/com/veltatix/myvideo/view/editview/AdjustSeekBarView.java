/*
 * Wraps an inflated layout holding a seek bar, a progress label, a maximum label, an action icon
 * and a content label, and relays their events to one EventListener2. The child views are bound
 * before listeners are attached, because the listeners hang off the seek bar and icon. Each
 * progress change rewrites the progress label. After setListener, drag, stop-tracking and
 * icon-click events are passed on with fixed extra arguments of 0 or true.
 */
package com.veltatix.myvideo.view.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.prime.story.android.R;

import story.presenter.EventListener2;

public class AdjustSeekBarView extends RelativeLayout {
    public SeekBar seekBar;
    private TextView progressText;
    public TextView maxText;
    private ImageView actionIcon;
    private EventListener2 listener;
    /**
     * Opaque tag kept for callers through setType and getType; nothing in this view reads it.
     */
    private String type;
    public TextView contentText;
    private int contentValue;

    public AdjustSeekBarView(Context context) {
        this(context, null);
    }

    public AdjustSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListeners();
    }

    protected void initView() {
        // Inflating with this as root attaches the layout's children directly under this
        // RelativeLayout, so the lookups below search this view's own tree.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.ly, this);
        seekBar =  mView.findViewById(cn.prime.story.android.R.id.seek_bar);
        progressText =  mView.findViewById(R.id.ag4);
        maxText =  mView.findViewById(R.id.acf);
        actionIcon = mView.findViewById(R.id.r_);
        this.contentText =  mView.findViewById(R.id.abj);

        initListeners();
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSeekBarMax(int max) {
        this.seekBar.setMax(max);
        // The label shows the bound as plain decimal text, e.g. a max of 255 displays "255".
        String string = max + "";
        this.maxText.setText(string);
    }

    public void setContentText(int content) {
        this.contentValue = content;
        // TextView.setText(int) treats its argument as a string resource id, so content must name
        // a resource rather than a number to print; contentValue keeps that raw id.
        this.contentText.setText(content);
    }

    public void setProgress(int progress) {
        this.seekBar.setProgress(progress);
    }

    private void setProgressText(String progress) {
        this.progressText.setText(progress);
    }

    protected void initListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic setProgress calls as well as drags, so the label follows
                // every change; with no listener set, only the label updates.
                setProgressText(progress + "");
                if (listener != null) {
                    listener.onProgressChanged(progress, fromUser, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(0);
                }
            }
        });
        actionIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(true);
                }
            }
        });
    }

    public void setListener(EventListener2 listener) {
        this.listener = listener;
    }
}

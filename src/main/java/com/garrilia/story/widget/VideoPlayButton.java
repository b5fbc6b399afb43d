/*
 * Wraps an inflated check box and progress wheel as a play/pause control that keeps its own
 * isPlaying flag. A tap on the check box flips the flag, swaps the check box background to the
 * playing or paused drawable, and then reports the new state to the listener. Calling
 * showPlayingState or showPausedState directly changes the flag and drawable without notifying the
 * listener.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
/**
 * 视频播放/暂停按钮的自定义组合控件。
 * 此控件封装了一个带圆形进度条的播放/暂停复选框。
 * 它管理着自己的播放状态, 并通过公共API和监听器，
 * 让外部能够方便地控制其状态和响应状态变化。
 */
public final class VideoPlayButton extends FrameLayout {

    /**
     * Starts false, but no drawable is applied until the first tap or show call, so the first look
     * comes from the inflated layout.
     */
    private boolean isPlaying = false;
    private Function1<? super Boolean, Unit> onStateChangeListener;

    public VideoPlayButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.ml, this);
        bindListeners();
    }

    private void bindListeners() {
        CheckBox checkBox = findViewById(com.garrilia.story.android.R.id.cb_play);
        // The show methods set isPlaying again to the same value. The listener is called after the
        // drawable swap, so it sees the updated UI.
        checkBox.setOnClickListener(v -> {
            isPlaying = !isPlaying;
            if (isPlaying) {
                showPlayingState();
            } else {
                showPausedState();
            }
            if (onStateChangeListener != null) {
                onStateChangeListener.invoke(isPlaying);
            }
        });
    }

    /**
     * Casts the stored listener without a type check, because the setter accepts a wider parameter
     * type.
     */
    public Function1<Boolean, Unit> getOnStateChangeListener() {
        return (Function1<Boolean, Unit>) onStateChangeListener;
    }

    /**
     * 设置播放状态变化的监听器。
     * @param listener 接收 Boolean 状态（true代表正在播放）的回调。
     */
    public void setOnStateChangeListener(@Nullable Function1<? super Boolean, Unit> listener) {
        this.onStateChangeListener = listener;
    }

    /**
     * 设置进度条的显示进度。
     * @param progress 进度值。
     */
    public void setProgress(float progress) {
        ((ProgressWheel) findViewById(com.garrilia.story.android.R.id.progress_bar)).setProgress(progress);
    }

    /**
     * 将UI切换到"正在播放"状态。
     */
    public void showPlayingState() {
        this.isPlaying = true;
        ((CheckBox) findViewById(com.garrilia.story.android.R.id.cb_play))
                .setBackgroundResource(cn.prime.story.android.R.drawable.mh);
    }

    /**
     * 将UI切换到"已暂停"状态。
     */
    public void showPausedState() {
        this.isPlaying = false;
        ((CheckBox) findViewById(com.garrilia.story.android.R.id.cb_play))
                .setBackgroundResource(cn.prime.story.android.R.drawable.mg);
    }
}

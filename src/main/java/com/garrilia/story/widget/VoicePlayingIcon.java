/*
 * Animated four-bar icon driven by a Handler loop of two messages. Message 1 recomputes bar
 * heights from the sine of a shared phase, and message 0 redraws and schedules the next 1 after
 * frameDelay milliseconds. startPlaying starts the loop, stopPlaying lets it lapse after its
 * pending message, and release drops pending messages. Layout sets random initial heights, the
 * baseline and the gap width that onDraw uses to place the bars left to right.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Random;

import story.presenter.ScreenUtil;

/**
 * 语音播放时小图标
 */
public class VoicePlayingIcon extends View {

    private boolean playing = false;
    private int barCount;
    private float barSpacing;
    private float barWidth;
    private float baseline;
    private final Random random = new Random();
    private final Bar firstBar = new Bar();
    private final Bar secondBar = new Bar();
    private final Bar thirdBar = new Bar();
    private final Bar fourthBar = new Bar();
    private Paint paint;
    /**
     * Milliseconds from a redraw to the next height update, about 25 updates per second at 40.
     */
    private int frameDelay;
    /**
     * Advances by 0.1 per update; each bar adds its own offset of 0 to 3, so the bars rise and
     * fall out of step.
     */
    private float phase = 0.0f;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so both
     * messages run on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    invalidate();
                    handler.sendEmptyMessageDelayed(1, frameDelay);
                    break;
                case 1:
                    updateBars();
                    break;
            }

        }

    };

    public VoicePlayingIcon(Context context) {
        super(context);
        initPaint();
    }

    public VoicePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VoicePlayingIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        final Context context = getContext();
        final int color = ContextCompat.getColor(context, R.color.common_color_white);
        barCount = 4;
        barWidth = ScreenUtil.dpToPx(2.5f);
        frameDelay = 40;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        baseline = getHeight() - getPaddingBottom();

        // nextInt(10) + 1 yields 1 to 10, so each bar starts at 10% to 100% of the padded height.
        firstBar.setHeight((float) ((random.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop())));
        secondBar.setHeight((float) ((random.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop())));
        thirdBar.setHeight((float) ((random.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop())));
        fourthBar.setHeight((float) ((random.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop())));
        float totalFreeSpace = getWidth() - getPaddingLeft() - getPaddingRight() - barWidth * barCount;
        // Width left after the four bars is split into three gaps; for example 40 px of content
        // with 5 px bars leaves 20 px, giving gaps of about 6.67 px.
        barSpacing = totalFreeSpace / (barCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        float start = 0f + getPaddingLeft();
        start = drawBar(canvas, firstBar, start);
        start = drawBar(canvas, secondBar, start);
        start = drawBar(canvas, thirdBar, start);
        drawBar(canvas, fourthBar, start);


    }

    private float drawBar(Canvas canvas, Bar bar, float start) {
        canvas.drawRect(start, baseline - bar.getHeight(), start + barWidth, baseline, paint);
        // Returns the left edge of the next bar, one bar width plus one gap further right.
        return start + (barSpacing + barWidth);
    }


    public void startPlaying() {
        if (!playing) {
            // Pending messages are dropped first, so no earlier loop runs alongside the new one.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(1);
            // Set right after posting message 1; when called on the Handler's thread, that message
            // is handled later and sees playing true, so the loop continues.
            playing = true;
        }

    }

    public void stopPlaying() {
        playing = false;
        // The bars keep their last heights, and the loop ends once updateBars sees playing false.
        invalidate();
    }

    private void updateBars() {
        updateBar(firstBar, phase);
        updateBar(secondBar, phase + 1);
        updateBar(thirdBar, phase + 2);
        updateBar(fourthBar, phase + 3);

        if (playing) {
            handler.sendEmptyMessage(0);
            phase += 0.1;
        }
    }


    private void updateBar(Bar bar, double phaseOffset) {
        double angle = phaseOffset;
        // abs(sin) keeps the fraction within 0..1; at phase 0 the four bars get about 0, 0.84,
        // 0.91 and 0.14 of the maximum height.
        float height = (float) Math.abs(Math.sin(angle));

        float maxHeight = baseline - getPaddingTop(); // 最大壁端高度
        bar.setHeight(maxHeight * height);
    }


    public static class Bar {
        private float height;

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    public void release() {
        playing = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}

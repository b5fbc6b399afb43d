package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilia.story.billing.bill.SubHelper;
import com.meicam.sdk.NvsStreamingContext;

import cn.prime.story.android.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The export sheet over an editor: the cover of the story, the export progress, the "remove
 * watermark" button (for non-VIP users while the watermark is on), an ad slot and a cancel button.
 * The screen starts the export in the callback given to show(); its presenter reports progress and
 * calls setExpertVideoFinish() (or reset()) when the file is done, which ends the sheet's work with
 * OnExpertAniListener.onEnd(). Cancelling (button or back key) interrupts the export and reports
 * onInterrupt() / onCancel().
 */
public class StoryExpertView extends FrameLayout {
    private final ImageView coverView;
    private final ProgressBar progressBar;
    private final TextView titleText;
    private final TextView progressText;
    private final TextView watermarkButton;
    private OnExpertListener expertListener;
    private OnExpertAniListener aniListener;
    private boolean watermark;
    private boolean interrupted;
    private String templatePath;

    public StoryExpertView(Context context) {
        this(context, null);
    }

    public StoryExpertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setVisibility(GONE);
        column.addView(titleText);
        column.addView(coverView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        column.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        column.addView(progressText);
        watermarkButton = new TextView(context);
        watermarkButton.setTextColor(Color.WHITE);
        watermarkButton.setText(R.string.expert_remove_watermark);
        watermarkButton.setOnClickListener(v -> {
            setRemovingWatermark(true);
            if (expertListener != null) {
                expertListener.onWatermarkRemoveClick();
                expertListener.onRemoveWatermark();
            }
        });
        column.addView(watermarkButton);
        FrameLayout adContainer = new FrameLayout(context);
        adContainer.setId(R.id.fl_ad_container);
        column.addView(adContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView cancel = new TextView(context);
        cancel.setTextColor(Color.WHITE);
        cancel.setText(R.string.expert_cancel);
        cancel.setOnClickListener(v -> cancelExport());
        column.addView(cancel);
    }

    public void setOnExpertListener(OnExpertListener listener) {
        this.expertListener = listener;
    }

    public void setOnExpertAniListener(OnExpertAniListener listener) {
        this.aniListener = listener;
    }

    /**
     * Opens the sheet with the story's cover (width / height ratio) and starts the export
     * (onStart). withWatermark tells whether the export carries the watermark.
     */
    public void show(Bitmap cover, float ratio, boolean withWatermark, Function0<Unit> onStart, String title) {
        titleText.setText(title);
        titleText.setVisibility(title == null ? GONE : VISIBLE);
        show(cover, ratio, withWatermark, onStart);
    }

    public void show(Bitmap cover, float ratio, boolean withWatermark, Function0<Unit> onStart) {
        interrupted = false;
        templatePath = null;
        watermark = withWatermark;
        setCover(cover);
        setProgress(0);
        setProgressVisible(true);
        refreshVipState();
        setVisibility(VISIBLE);
        if (expertListener != null) {
            expertListener.onShow();
            expertListener.onPreviewStart();
            expertListener.onRequestAd();
            expertListener.onAdRefresh();
        }
        if (onStart != null) {
            onStart.invoke();
        }
    }

    public void hide() {
        hide(true);
    }

    /** Closes the sheet (animated or at once). */
    public void hide(boolean animate) {
        setVisibility(GONE);
        if (expertListener != null) {
            expertListener.onHide();
        }
    }

    public void setCover(Bitmap cover) {
        coverView.setImageBitmap(cover);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(getContext().getString(R.string.expert_exporting, progress));
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
        progressText.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The user stopped the export while its progress showed: what was written is not kept. */
    public boolean isProgressShowing() {
        return interrupted && progressBar.getVisibility() == VISIBLE;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    /** The export's file is done: progress full, and the work of the sheet ends. */
    public void setExpertVideoFinish() {
        setProgress(100);
        if (!interrupted && aniListener != null) {
            aniListener.onEnd();
        }
    }

    /** Same as setExpertVideoFinish, for exports that keep no template copy. */
    public void reset() {
        setExpertVideoFinish();
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    /** Stops showing the export of the template at the path (it was interrupted). */
    public void stopExpert(String templatePath) {
        this.templatePath = templatePath;
        interrupted = true;
        setProgressVisible(false);
    }

    /** Cancels the export under way and closes the sheet. */
    public void cancelExport() {
        interrupted = true;
        NvsStreamingContext.getInstance().stop();
        if (aniListener != null) {
            aniListener.onInterrupt();
            aniListener.onCancel();
        }
        if (expertListener != null) {
            expertListener.onCancel();
        }
        hide(false);
    }

    public void handleBackPressed() {
        cancelExport();
    }

    /** While a reward ad plays for the watermark, the button waits. */
    public void setRemovingWatermark(boolean removing) {
        watermarkButton.setEnabled(!removing);
    }

    /** The reward for removing the watermark came back (granted or not). */
    public void onRewardResult(boolean granted) {
        if (granted) {
            watermark = false;
        }
        setRemovingWatermark(false);
        refreshVipState();
    }

    /** The remove-watermark button shows only while the export has the watermark and the user is no VIP. */
    public void refreshVipState() {
        watermarkButton.setVisibility(watermark && !SubHelper.isVip() ? VISIBLE : GONE);
    }

    /** Back in front: the export goes on. */
    public void resume() {
        NvsStreamingContext.getInstance().resumeCompiling();
        refreshVipState();
    }

    /** In the background the export waits. */
    public void pause() {
        NvsStreamingContext.getInstance().pauseCompiling();
    }

    public void release() {
        expertListener = null;
        aniListener = null;
    }

    /** What the screen hears from the sheet; each screen overrides what it needs. */
    public interface OnExpertListener {
        default void onShow() {
        }

        default void onHide() {
        }

        default void onPreviewStart() {
        }

        default void onRequestAd() {
        }

        default void onAdRefresh() {
        }

        default void onCancel() {
        }

        default void onWatermarkRemoveClick() {
        }

        default void onRemoveWatermark() {
        }
    }

    /** The end of the export's work: done (onEnd), or cancelled (onInterrupt, onCancel). */
    public interface OnExpertAniListener {
        default void onEnd() {
        }

        default void onInterrupt() {
        }

        default void onCancel() {
        }
    }
}

/*
 * Shows the edit page's bottom toolbar, which switches between a row of tool buttons and a
 * cancel/confirm bar. The constructor inflates the layout, hides tools that AppSettings disables,
 * highlights the video tool and wires every button. Tool taps update the highlight through the bit
 * mask in updateSelection and then go to the optional StoryEditListener. Close and done taps
 * report false or true to the onEditResult callback and then return to mode 0. Callers can switch
 * to the confirm bar with setMode(1), check it with isEditMode, or back out with cancelEdit.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.prime.story.android.R;

import story.presenter.AppSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 编辑页底部工具栏
 */
public final class StoryEditBottomView extends FrameLayout {

    /**
     * Receives tool taps. It is null until setOnStoryEditBottomListener is called, and each click
     * handler skips the call while it is null.
     */
    private StoryEditListener listener;

    /**
     * Called with true from the done button and with false from the close button or cancelEdit. It
     * may stay null, in which case those paths only reset the mode.
     */
    private Function1<? super Boolean, Unit> onEditResult;

    /**
     * Holds the last value passed to setMode. It starts at 0, so isEditMode is false until
     * setMode(1) is called.
     */
    private int mode;

    public StoryEditBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoryEditBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first: every findViewById below, and those in hideUnavailableTools
        // and updateSelection, looks up views from this layout.
        LayoutInflater.from(context).inflate(R.layout.hg, this);
        hideUnavailableTools();
        // Value 2 is the video bit, so the video tool starts highlighted and all other tools start
        // cleared.
        updateSelection(2);
        // Music is hidden here rather than in hideUnavailableTools, and its click listener is
        // still attached below. A GONE view receives no taps.
        if (!AppSettings.INSTANCE.isMusicEnabled()) {
            ((TextView) findViewById(com.garrilia.story.android.R.id.tv_edit_music)).setVisibility(View.GONE);
        }
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_edit_video)).setOnClickListener((v) -> {
            handleVideoClick(this, v);
        });
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_edit_filter)).setOnClickListener((v) -> {
            handleFilterClick(this, v);
        });
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_edit_sticker)).setOnClickListener((v) -> {
            handleStickerClick(this, v);
        });
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_edit_text)).setOnClickListener((v) -> {
            handleTextClick(this, v);
        });
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_edit_music)).setOnClickListener((v) -> {
            handleMusicClick(this, v);
        });
        ((ImageView) findViewById(com.garrilia.story.android.R.id.iv_crop_close)).setOnClickListener((v) -> {
            handleCloseClick(this, v);
        });
        ((ImageView) findViewById(com.garrilia.story.android.R.id.iv_crop_done)).setOnClickListener((v) -> {
            handleDoneClick(this, v);
        });
    }

    public final Function1<Boolean, Unit> getOnEditResult() {
        return (Function1<Boolean, Unit>) this.onEditResult;
    }

    public final void setOnEditResult(Function1<? super Boolean, Unit> onEditResult) {
        this.onEditResult = onEditResult;
    }

    /**
     * Highlights only the video tool (bit 2) before notifying the listener, so the highlight
     * changes even when no listener is set.
     */
    private static final void handleVideoClick(StoryEditBottomView bottomView, View it) {
        bottomView.updateSelection(2);
        StoryEditListener editListener = bottomView.listener;
        if (editListener != null) {
            editListener.onVideoClick();
        }

    }

    private static final void handleFilterClick(StoryEditBottomView bottomView, View it) {
        bottomView.updateSelection(4);
        StoryEditListener editListener = bottomView.listener;
        if (editListener != null) {
            editListener.onFilterClick();
        }

    }

    private static final void handleStickerClick(StoryEditBottomView bottomView, View it) {
        bottomView.updateSelection(8);
        StoryEditListener editListener = bottomView.listener;
        if (editListener != null) {
            editListener.onStickerClick();
        }

    }

    /**
     * Text uses bit 32 and music uses bit 16, which follows the bit order in updateSelection
     * rather than the order of these handlers.
     */
    private static final void handleTextClick(StoryEditBottomView bottomView, View it) {
        bottomView.updateSelection(32);
        StoryEditListener editListener = bottomView.listener;
        if (editListener != null) {
            editListener.onTextClick();
        }

    }

    private static final void handleMusicClick(StoryEditBottomView bottomView, View it) {
        bottomView.updateSelection(16);
        StoryEditListener editListener = bottomView.listener;
        if (editListener != null) {
            editListener.onMusicClick();
        }

    }

    /**
     * Reports a cancelled edit (false) before switching back to the tool icons, so the callback
     * still runs while the confirm bar is showing.
     */
    private static final void handleCloseClick(StoryEditBottomView bottomView, View it) {
        Function1<Boolean, Unit> callback = bottomView.getOnEditResult();
        if (callback != null) {
            callback.invoke(false);
        }

        bottomView.setMode(0);
    }

    /**
     * Uses the same order as close but reports true, so the callback can apply the edit before
     * mode 0 brings back the tool icons.
     */
    private static final void handleDoneClick(StoryEditBottomView bottomView, View it) {
        Function1<Boolean, Unit> callback = bottomView.getOnEditResult();
        if (callback != null) {
            callback.invoke(true);
        }

        bottomView.setMode(0);
    }

    /**
     * Hides the filter and sticker tools when AppSettings disables them, and the null checks let
     * it run even if a view is absent. It only hides and never shows, so calling it again after a
     * setting is turned on does not bring a tool back.
     */
    public final void hideUnavailableTools() {
        if (!AppSettings.INSTANCE.isFilterEnabled()) {
            TextView filterView = (TextView) this.findViewById(com.garrilia.story.android.R.id.tv_edit_filter);
            if (filterView != null) {
                filterView.setVisibility(View.GONE);
            }
        }

        if (!AppSettings.INSTANCE.isStickerEnabled()) {
            TextView stickerView = (TextView) this.findViewById(com.garrilia.story.android.R.id.tv_edit_sticker);
            if (stickerView != null) {
                stickerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 0：显示工具图标；1：显示取消/确认栏
     */
    public final void setMode(int mode) {
        // The mode is stored before the switch, so an unhandled value such as 2 is recorded and
        // isEditMode reports false, while both bars keep their current visibility.
        this.mode = mode;
        switch (mode) {
            // INVISIBLE rather than GONE keeps the hidden bar's layout space reserved while the
            // other bar shows.
            case 0:
                ((ConstraintLayout) this.findViewById(com.garrilia.story.android.R.id.cons_icon)).setVisibility(View.VISIBLE);
                ((ConstraintLayout) this.findViewById(com.garrilia.story.android.R.id.cons_edit)).setVisibility(View.INVISIBLE);
                break;
            case 1:
                ((ConstraintLayout) this.findViewById(com.garrilia.story.android.R.id.cons_icon)).setVisibility(View.INVISIBLE);
                ((ConstraintLayout) this.findViewById(com.garrilia.story.android.R.id.cons_edit)).setVisibility(View.VISIBLE);
        }
    }

    public final boolean isEditMode() {
        return this.mode == 1;
    }

    /**
     * Lets outside code leave edit mode the same way the close button does: report false first,
     * then show the tool icons.
     */
    public final void cancelEdit() {
        Function1<? super Boolean, Unit> callback = this.onEditResult;
        if (callback != null) {
            callback.invoke(false);
        }

        this.setMode(0);
    }

    /**
     * Removes the text tool, and no method in this class makes it visible again.
     */
    public final void hideTextButton() {
        ((TextView) this.findViewById(com.garrilia.story.android.R.id.tv_edit_text)).setVisibility(View.GONE);
    }

    /**
     * 每个工具占一个位：2 视频，4 滤镜，8 贴纸，16 音乐，32 文字
     */
    private final void updateSelection(int currentMode) {
        ((TextView) this.findViewById(com.garrilia.story.android.R.id.tv_edit_video)).setSelected((currentMode & 2) != 0);
        ((TextView) this.findViewById(com.garrilia.story.android.R.id.tv_edit_filter)).setSelected((currentMode & 4) != 0);
        ((TextView) this.findViewById(com.garrilia.story.android.R.id.tv_edit_sticker)).setSelected((currentMode & 8) != 0);
        ((TextView) this.findViewById(com.garrilia.story.android.R.id.tv_edit_music)).setSelected((currentMode & 16) != 0);
        ((TextView) this.findViewById(com.garrilia.story.android.R.id.tv_edit_text)).setSelected((currentMode & 32) != 0);
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding, while tool highlighting keeps
     * working.
     */
    public final void setOnStoryEditBottomListener(StoryEditListener listener) {
        this.listener = listener;
    }

    /**
     * Implementers must supply the video, text and music handlers, while the filter and sticker
     * handlers default to doing nothing.
     */
    public interface StoryEditListener {
        void onVideoClick();

        void onTextClick();

        void onMusicClick();

        default void onFilterClick() {
        }

        default void onStickerClick() {
        }

        /**
         * onVideoClick / onTextClick 的默认空实现
         */
        final class DefaultImpls {
            /**
             * Empty bodies for implementers that have no work for video or text taps. Music has no
             * default.
             */
            public static void onVideoClick(StoryEditListener self) {
            }

            public static void onTextClick(StoryEditListener self) {
            }
        }
    }
}

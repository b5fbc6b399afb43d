/*
 * Connects a StoryVideoWindow and an EditTextAdapter to the shared StoryContainer template for
 * text editing. bindWindow registers the window callbacks: render refresh copies a layer's matrix
 * into its TextSticker, delete goes through DeleteIconListener, the time icon forwards to
 * listener, the edit icon starts the editor and a touch outside clears the selection. addText and
 * updateText change the template, the overlay layers and the adapter together, then call
 * playTextLayer. playTextLayer stops playback, seeks to the layer and shows its border.
 * seekToCurrent redraws the frame at the present time.
 */
package com.garrilia.story.vieka.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.text.Layout;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsStreamingContext;
import com.garrilia.story.bean.BackgroundScheme;
import com.garrilia.story.bean.Duration;
import com.garrilia.story.bean.Matrix2D;
import com.garrilia.story.bean.ShadowScheme;
import com.garrilia.story.bean.Start;
import com.garrilia.story.bean.StoryTemplate;
import com.garrilia.story.bean.StrokeScheme;
import com.garrilia.story.bean.StyleData;
import com.garrilia.story.bean.TextSticker;
import com.garrilia.story.bean.TimeRange;
import com.garrilia.story.vieka.adapter.EditTextAdapter;
import com.garrilia.story.vieka.widget.StoryVideoWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import defPackage.EditNavigator;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import story.presenter.OverlayLayer;
import story.presenter.ScreenUtil;
import story.presenter.TextAnimationLayouts;
import story.presenter.TextLayoutInfo;

/**
 * Controls text editing operations on the video preview window.
 * Handles adding, updating, deleting, and selecting text clips.
 */
public final class StoryTextController {

    private final Context context;
    /**
     * Scratch buffer for the nine values of an Android Matrix, reused by every render refresh.
     * Because it is shared, two refreshes must not run at the same time.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Called with the affected layer from the time icon and at the end of addText; when it is
     * null, neither call does anything extra.
     */
    private Function1<? super TextLayoutInfo, Unit> listener;

    public StoryTextController(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final Function1<TextLayoutInfo, Unit> getListener() {
        return (Function1<TextLayoutInfo, Unit>) this.listener;
    }

    public final void setListener(Function1<? super TextLayoutInfo, Unit> function1) {
        this.listener = function1;
    }

    /**
     * Binds text controller callbacks to a StoryVideoWindow.
     */
    public final void bindWindow(StoryVideoWindow window, View emptyView, EditTextAdapter adapter) {
        // Each bind step, including the two helpers, does nothing when window is null.
        bindRefreshListener(window);
        bindDeleteListener(window, emptyView, adapter);

        if (window != null) {
            class TimeIconClickListener extends Lambda implements Function1 {
                TimeIconClickListener() {
                    super(1);
                }

                @Override
                public Object invoke(Object obj) {
                    onClick((TextLayoutInfo) obj);
                    return Unit.INSTANCE;
                }

                public final void onClick(TextLayoutInfo layer) {
                    Intrinsics.checkNotNullParameter(layer, "it");
                    // The listener is read at click time, so a later setListener call changes what
                    // an already bound window triggers.
                    Function1<TextLayoutInfo, Unit> callback = StoryTextController.this.getListener();
                    if (callback != null) {
                        callback.invoke(layer);
                    }
                }
            }
            window.setOnTimeIconClickListener(new TimeIconClickListener());
        }

        if (window != null) {
            class EditIconClickListener extends Lambda implements Function1 {
                EditIconClickListener() {
                    super(1);
                }

                @Override
                public Object invoke(Object obj) {
                    onClick((TextLayoutInfo) obj);
                    return Unit.INSTANCE;
                }

                public final void onClick(TextLayoutInfo layer) {
                    Intrinsics.checkNotNullParameter(layer, "it");
                    if (context instanceof Activity) {
                        CharSequence text = layer.getLayout().getText();
                        // Passes request code 103 and the layer's current text, or an empty string
                        // when the layout has no text. With a non-Activity context, the click is
                        // ignored.
                        EditNavigator.startEditForResult((Activity) context, 103, text != null ? text.toString() : "");
                    }
                }
            }
            window.setOnEditIconClickListener(new EditIconClickListener());
        }

        if (window != null) {
            class TouchOutSideClickListener extends Lambda implements Function0 {
                TouchOutSideClickListener() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    onClick();
                    return Unit.INSTANCE;
                }

                public final void onClick() {
                    // Uses the window and adapter that were passed to bindWindow.
                    StoryTextController.this.clearSelection(window, adapter);
                }
            }
            window.setOnTouchOutSideClickListener(new TouchOutSideClickListener());
        }
    }

    /**
     * Binds a refresh render listener to the window that updates the text sticker transform.
     */
    private void bindRefreshListener(StoryVideoWindow window) {
        if (window != null) {
            class RefreshRenderListener extends Lambda implements Function1 {
                RefreshRenderListener() {
                    super(1);
                }

                @Override
                public Object invoke(Object obj) {
                    onRefresh((TextLayoutInfo) obj);
                    return Unit.INSTANCE;
                }

                public final void onRefresh(TextLayoutInfo textLayer) {
                    Intrinsics.checkNotNullParameter(textLayer, "textLayer");
                    Matrix matrix = textLayer.getMatrix();
                    List<TextSticker> stickers = StoryContainer.Companion.getInstance().getTextStickers();
                    if (stickers != null) {
                        TextSticker sticker = null;
                        for (TextSticker item : stickers) {
                            // Stickers are matched to the layer where uuid equals uid. Only the
                            // first match is written; when nothing matches, only the seek below
                            // runs.
                            if (Intrinsics.areEqual((Object) item.getUuid(), (Object) textLayer.getUid())) {
                                sticker = item;
                                break;
                            }
                        }
                        if (sticker != null) {
                            float[] values = matrixValues;
                            matrix.getValues(values);
                            Matrix2DUtils.fromMatrix(matrix, values, sticker.getStickerTransform());
                            // The flat transform list mirrors stickerTransform as a, b, c, d, x
                            // and y in slots 0 to 5. A list with fewer than six entries is left
                            // alone, so set never goes out of range.
                            if (sticker.getTransform().size() >= 6) {
                                sticker.getTransform().set(0, Float.valueOf(sticker.getStickerTransform().getA()));
                                sticker.getTransform().set(1, Float.valueOf(sticker.getStickerTransform().getB()));
                                sticker.getTransform().set(2, Float.valueOf(sticker.getStickerTransform().getC()));
                                sticker.getTransform().set(3, Float.valueOf(sticker.getStickerTransform().getD()));
                                sticker.getTransform().set(4, Float.valueOf(sticker.getStickerTransform().getX()));
                                sticker.getTransform().set(5, Float.valueOf(sticker.getStickerTransform().getY()));
                            }
                        }
                    }
                    // Runs even when no sticker matched, so every refresh redraws the frame at the
                    // current time.
                    seekToCurrent(window);
                }
            }
            window.setOnRefreshRenderListener(new RefreshRenderListener());
        }
    }

    /**
     * Binds a delete icon listener that removes the text clip.
     */
    private void bindDeleteListener(StoryVideoWindow window, View emptyView, EditTextAdapter adapter) {
        if (window != null) {
            window.setOnDeleteIconClickListener(new DeleteIconListener(window, this, emptyView, adapter));
        }
    }

    public final void clearSelection(StoryVideoWindow window, EditTextAdapter adapter) {
        if (window != null) {
            // 8 is View.GONE. The border is hidden, the drawn layer is cleared and the adapter's
            // selection is dropped, each step skipped for a null argument.
            window.setTextBorderVisibility(8);
        }
        if (window != null) {
            window.setTextDrawRectItem((TextLayoutInfo) null);
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Updates the currently selected text clip's content.
     */
    public final void updateText(String text, StoryVideoWindow window, EditTextAdapter adapter) {
        Intrinsics.checkNotNullParameter(text, "stringExtra");
        // With no adapter or no selected layer nothing changes. This also guarantees that adapter
        // is non-null where it is used further down.
        TextLayoutInfo layer = adapter == null ? null : adapter.getSelectedTextLayer();
        if (layer == null) {
            return;
        }
        Layout copyLayoutWithText = TextAnimationLayouts.INSTANCE.copyLayoutWithText(layer.getLayout(), text);
        // The layer gets its new layout before the sticker lookup, so the new text is kept on the
        // layer even when no sticker matches and the method stops early.
        layer.setLayout(copyLayoutWithText);
        TextSticker findTextSticker = StoryContainer.Companion.getInstance().findTextSticker(layer.getUid());
        if (findTextSticker == null) {
            return;
        }
        findTextSticker.setText(text);
        // Slots 0 and 1 receive the new layout's width and height, so a 240 by 60 layout stores
        // 240.0 and 60.0. A list with fewer than two entries keeps its old values.
        if (findTextSticker.getStickerSize().size() >= 2) {
            findTextSticker.getStickerSize().set(0, Float.valueOf((float) copyLayoutWithText.getWidth()));
            findTextSticker.getStickerSize().set(1, Float.valueOf((float) copyLayoutWithText.getHeight()));
        }
        playTextLayer(layer, window);
        Integer selectedPositionOrNull = adapter.getSelectedPositionOrNull();
        if (selectedPositionOrNull != null) {
            adapter.notifyItemChanged(selectedPositionOrNull.intValue());
        }
    }

    /**
     * Adds a new text clip at the current playback position.
     */
    public final void addText(String text, StoryVideoWindow window, EditTextAdapter adapter, RecyclerView recyclerView, View emptyView) {
        Intrinsics.checkNotNullParameter(text, "stringExtra");
        if (window == null) {
            return;
        }
        OverlayLayer textContainer = window.getStoryTextContainer();
        if (textContainer == null) {
            return;
        }
        // Both times are divided by 1,000,000, the same factor that playTextLayer multiplies
        // getOffsetX by.
        float currentTime = ((float) window.getCurrentTime()) / 1000000.0f;
        float duration = ((float) window.getDuration()) / 1000000.0f;
        // The clip lasts 3.0 units, or the whole timeline if that is shorter, and is moved back
        // when it would run past the end. At current time 5.0 and duration 6.0, the clip is 3.0
        // long and starts at 3.0. With duration 2.0 and current time 1.0, it is 2.0 long and
        // starts at 0.0.
        float clipDuration = Math.min(3.0f, duration);
        float endTime = currentTime + clipDuration;
        if (endTime > duration) {
            currentTime = duration - clipDuration;
        }
        // The container's startX and startY serve as the scene size. The box is three fifths of
        // startX wide, a sixth of that tall and centred. With startX 1000 it is 600 by 100 at x
        // 200 and y startY / 2 - 50.
        float textWidth = (textContainer.getStartX() * 3) / 5;
        float textHeight = textWidth / 6;
        Matrix2D transform = new Matrix2D(1.0f, 0.0f, 0.0f, 1.0f, (textContainer.getStartX() / 2.0f) - (textWidth / 2.0f), (textContainer.getStartY() / 2.0f) - (textHeight / 2.0f));
        String uuid = StoryUtil.INSTANCE.randomString(6);
        HashMap<String, Float> orderMap = StoryContainer.Companion.getInstance().getFloatValueMap();
        // Generate a new id until it is not used yet
        while (orderMap.containsKey(uuid)) {
            uuid = StoryUtil.INSTANCE.randomString(6);
        }
        List sceneSize = CollectionsKt.listOf(new Float[]{Float.valueOf(textContainer.getStartX()), Float.valueOf(textContainer.getStartY())});
        List stickerSize = CollectionsKt.mutableListOf(new Float[]{Float.valueOf(textWidth), Float.valueOf(textHeight)});
        StyleData style = new StyleData(1, 1.0f, new BackgroundScheme(0.0f, 0L, false), 4294967295L, "none", 12.0d, new ShadowScheme(0.0f, 0.0f, 0L, false), new StrokeScheme(0.0f, 0L, false, 0.0f), true);
        // Start and length are each stored as 600 together with the time multiplied by 600 and
        // truncated to int. A start of 2.5 becomes 1500 and a length of 3.0 becomes 1800.
        Start start = new Start(600, (int) (currentTime * 600));
        Duration clipLength = new Duration(600, (int) (clipDuration * 600));
        TimeRange range = new TimeRange(clipLength, start);
        List transformValues = CollectionsKt.mutableListOf(new Float[]{Float.valueOf(transform.getA()), Float.valueOf(transform.getB()), Float.valueOf(transform.getC()), Float.valueOf(transform.getD()), Float.valueOf(transform.getX()), Float.valueOf(transform.getY())});
        TextSticker sticker = new TextSticker(sceneSize, stickerSize, transform, style, text, uuid, range, transformValues, true);
        StoryTemplate template = StoryContainer.Companion.getInstance().getTemplate();
        // Returning here leaves the template, overlay and adapter unchanged, because nothing
        // before this point stored the new sticker.
        if (template == null) {
            return;
        }
        Collection<TextSticker> currentStickers = template.getTextStickers();
        if (currentStickers == null || currentStickers.isEmpty()) {
            template.setTextStickers(CollectionsKt.mutableListOf(new TextSticker[]{sticker}));
        } else {
            List<TextSticker> textStickers = template.getTextStickers();
            if (textStickers != null) {
                textStickers.add(sticker);
            }
        }
        StoryTemplate template2 = StoryContainer.Companion.getInstance().getTemplate();
        ArrayList<String> orderInfo = template2 == null ? null : template2.getOrderInfo();
        // When the template has no order list, a new one is attached to it. The uuid is then
        // appended in either case, so the order list ends with the newest text.
        if (orderInfo == null) {
            orderInfo = new ArrayList<>();
            if (template2 != null) {
                template2.setOrderInfo(orderInfo);
            }
        }
        orderInfo.add(sticker.getUuid());
        StoryContainer.Companion.getInstance().getFloatValueMap().clear();
        // This layer object is the one added to the overlay and then selected in the adapter,
        // played and passed to listener below.
        TextLayoutInfo layoutStickerResized = TextAnimationLayouts.INSTANCE.layoutStickerResized(sticker, textContainer.getStartX(), textContainer.getStartY(), ScreenUtil.spToPx(8.0f));
        List items = textContainer.getItems();
        if (items == null || items.isEmpty()) {
            items = CollectionsKt.mutableListOf(new TextLayoutInfo[]{layoutStickerResized});
            textContainer.setItems(items);
        } else {
            items.add(layoutStickerResized);
        }
        // The adapter receives a mutable copy sorted in ascending getOffsetX order.
        List sortedCopy = CollectionsKt.sortedWith((Iterable) items, (Comparator) new StartTimeComparator());
        if (adapter != null) {
            adapter.setTextLayers(CollectionsKt.toMutableList((Collection) sortedCopy));
        }
        if (adapter != null) {
            adapter.selectTextLayer(layoutStickerResized);
        }
        if (adapter != null) {
            Integer selectedPositionOrNull = adapter.getSelectedPositionOrNull();
            if (selectedPositionOrNull != null) {
                int intValue = selectedPositionOrNull.intValue();
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(intValue);
                }
            }
        }
        // The drawn item is cleared here, and playTextLayer then sets it to the new layer.
        window.setTextDrawRectItem((TextLayoutInfo) null);
        playTextLayer(layoutStickerResized, window);
        Function1<? super TextLayoutInfo, Unit> function1 = this.listener;
        if (function1 != null) {
            function1.invoke(layoutStickerResized);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Seeks to a text clip's position and shows its editing overlay.
     */
    public final void playTextLayer(TextLayoutInfo textEditData, StoryVideoWindow window) {
        Intrinsics.checkNotNullParameter(textEditData, "textEditData");
        // Playback is stopped before the seek. The target time is getOffsetX times 1,000,000, so
        // 1.5 gives 1,500,000, and it is also stored as the window's current time.
        NvsStreamingContext.getInstance().stop();
        if (window != null) {
            window.seekTimeline((long) (textEditData.getOffsetX() * 1000000.0f), 2);
        }
        if (window != null) {
            window.updateCurrentTime((long) (textEditData.getOffsetX() * 1000000.0f));
        }
        if (window != null) {
            // 0 is View.VISIBLE, showing the border for the layer that is set as the draw item
            // next.
            window.setTextBorderVisibility(0);
        }
        if (window != null) {
            window.setTextDrawRectItem(textEditData);
        }
    }

    public final void seekToCurrent(StoryVideoWindow window) {
        // With a null window nothing happens. Otherwise the timeline is sought to its own current
        // time with flag 0 and that time is stored again, which redraws the frame after a change.
        long currentTime = window == null ? 0L : window.getCurrentTime();
        if (window != null) {
            window.seekTimeline(currentTime, 0);
        }
        if (window != null) {
            window.updateCurrentTime(currentTime);
        }
    }
}

package com.garrilia.story.vieka.util;

import android.view.View;

import com.garrilia.story.bean.StoryTemplate;
import com.garrilia.story.vieka.adapter.EditTextAdapter;
import com.garrilia.story.vieka.widget.StoryVideoWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import story.presenter.OverlayLayer;
import story.presenter.TextLayoutInfo;

/** Deletes a text clip from the overlay and template when the delete icon is clicked. */
final class DeleteIconListener extends Lambda implements Function1 {

    final StoryVideoWindow videoWindow;
    final StoryTextController controller;
    final View targetView;
    final EditTextAdapter editAdapter;

    DeleteIconListener(StoryVideoWindow window, StoryTextController controller, View view, EditTextAdapter adapter) {
        super(1);
        this.videoWindow = window;
        this.controller = controller;
        this.targetView = view;
        this.editAdapter = adapter;
    }

    @Override
    public Object invoke(Object obj) {
        removeLayer((TextLayoutInfo) obj);
        return Unit.INSTANCE;
    }

    /**
     * Removes only the first container item whose uid matches. Returns early when the window,
     * container or item list is null. The sticker and its order entry are removed even when no
     * item matched.
     */
    public final void removeLayer(TextLayoutInfo layer) {
        Intrinsics.checkNotNullParameter(layer, "textLayer");
        OverlayLayer textContainer = videoWindow == null ? null : videoWindow.getStoryTextContainer();
        if (textContainer == null) {
            return;
        }
        List<TextLayoutInfo> items = textContainer.getItems();
        if (items == null) {
            return;
        }
        TextLayoutInfo element = null;
        for (TextLayoutInfo item : items) {
            if (Intrinsics.areEqual((Object) item.getUid(), (Object) layer.getUid())) {
                element = item;
                break;
            }
        }
        if (element != null) {
            items.remove(element);
        }
        EditTextAdapter playModeOverlayAdapter = editAdapter;
        List sortedCopy = CollectionsKt.sortedWith((Iterable) items, (Comparator) new DeleteOrderComparator());
        if (playModeOverlayAdapter != null) {
            // The selection is reset to -1 before the new list is set.
            playModeOverlayAdapter.selectValidPosition(-1);
        }
        if (playModeOverlayAdapter != null) {
            playModeOverlayAdapter.setTextLayers(CollectionsKt.toMutableList((Collection) sortedCopy));
        }
        StoryContainer.Companion.getInstance().removeTextSticker(layer.getUid());
        StoryTemplate template = StoryContainer.Companion.getInstance().getTemplate();
        if (template != null) {
            ArrayList<String> orderInfo = template.getOrderInfo();
            if (orderInfo != null) {
                orderInfo.remove(layer.getUid());
            }
        }
        // Cleared just as in addText after a sticker is added.
        StoryContainer.Companion.getInstance().getFloatValueMap().clear();
        this.videoWindow.setTextLayer((TextLayoutInfo) null);
        controller.seekToCurrent(videoWindow);
        View view = targetView;
        if (view != null) {
            EditTextAdapter adapter = this.editAdapter;
            // Visible (0) only when the adapter reports exactly one item. It is gone (8)
            // otherwise, including when there is no adapter.
            view.setVisibility((adapter == null || adapter.getItemCount() != 1) ? 8 : 0);
        }
    }
}

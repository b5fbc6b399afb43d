/*
 * Hosts a horizontal sticker list and a sticker store panel that is inflated from a ViewStub the
 * first time the list's add item is tapped. Taps in the list reach callbackAddClick or
 * callbackStickerSelected, and picks in the store reach callbackAddSticker as a String. Showing
 * the store sets this view's bottom margin to 0, and hiding it restores bottomViewHeight. A hint
 * TextView is hidden when stickers are added and shown again when a removal leaves the adapter
 * with one item or fewer.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.bean.ImageSticker;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StoryEditStickerView extends FrameLayout {
    /**
     * Bottom margin applied while the store is hidden; it stays 150 until setBottomViewHeight
     * changes it.
     */
    private int bottomViewHeight = 150;
    private StoryEditStickerAdapter adapter;
    private Function1<? super String, Unit> callbackAddSticker;
    private Function1<? super ImageSticker, Unit> callbackStickerSelected;
    private Function0<Unit> callbackAddClick;
    /**
     * Stays null until the first add tap inflates the stub, so each store method does nothing
     * before then.
     */
    private StoryEditStickerStoreView storeView;

    public Function1<String, Unit> getCallbackAddSticker() {
        return (Function1<String, Unit>) callbackAddSticker;
    }

    public void setCallbackAddSticker(Function1<? super String, Unit> function1) {
        this.callbackAddSticker = function1;
    }

    public Function1<ImageSticker, Unit> getCallbackStickerSelected() {
        return (Function1<ImageSticker, Unit>) callbackStickerSelected;
    }

    public void setCallbackStickerSelected(Function1<? super ImageSticker, Unit> function1) {
        this.callbackStickerSelected = function1;
    }

    public Function0<Unit> getCallbackAddClick() {
        return callbackAddClick;
    }

    public void setCallbackAddClick(Function0<Unit> function0) {
        this.callbackAddClick = function0;
    }

    /**
     * Bit 2 of defaultsMask replaces attrs with null, and bit 4 replaces defStyleAttr with 0. The
     * two-argument constructor passes 4, so it keeps attrs and uses defStyleAttr 0.
     */
    public StoryEditStickerView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public StoryEditStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public StoryEditStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(R.layout.hk, this);
        StoryEditStickerAdapter adapter = new StoryEditStickerAdapter();
        // On each add tap the store is inflated if needed and shown, and only then is
        // callbackAddClick invoked.
        adapter.setAddClickListener(() -> {
            if (this.storeView == null) {
                inflateStore();
            }
            setStoreShown(true);
            final var cb = this.callbackAddClick;
            if (cb != null) {
                cb.invoke();
            }
            return Unit.INSTANCE;
        });
        adapter.setStickerClickListener(it -> {
            final var cb = this.callbackStickerSelected;
            if (cb != null) {
                cb.invoke(it);
            }
            return Unit.INSTANCE;
        });
        this.adapter = adapter;

        RecyclerView recyclerView = findViewById(com.garrilia.story.android.R.id.recycler_sticker);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(this.adapter);
        }
    }

    /**
     * A ViewStub leaves the hierarchy once it is inflated, so on later calls the lookup or the
     * parent check fails and the method returns. This keeps the store to a single inflation.
     */
    private void inflateStore() {
        var stub = (ViewStub) findViewById(com.garrilia.story.android.R.id.view_stub_sticker_store);
        if (stub == null) {
            return;
        }
        if (stub.getParent() == null) {
            return;
        }
        StoryEditStickerStoreView view = (StoryEditStickerStoreView) stub.inflate();
        this.storeView = view;
        if (view != null) {
            // The callback is read at click time, so one set after inflation still receives store
            // picks.
            view.setOnItemStickerClick(it -> {
                final var cb = this.getCallbackAddSticker();
                if (cb != null) {
                    cb.invoke(it);
                }
                return Unit.INSTANCE;
            });
            view.setOnOk(() -> {
                setStoreShown(false);
                return Unit.INSTANCE;
            });
        }

    }

    /**
     * A null or empty list returns before the adapter or the hint is touched.
     */
    public void addStickers(ArrayList<ImageSticker> stickers) {
        var stickersLocal = stickers;
        if (stickersLocal == null || stickersLocal.isEmpty()) {
            return;
        }
        StoryEditStickerAdapter it = adapter;
        if (it != null) {
            it.addStickers(stickers);
        }
        TextView view = (TextView) findViewById(com.garrilia.story.android.R.id.tv_add_sticker);
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    public void addSticker(ImageSticker imageSticker) {
        Intrinsics.checkNotNullParameter(imageSticker, "imageSticker");
        StoryEditStickerAdapter it = adapter;
        if (it != null) {
            it.addSticker(imageSticker);
        }
        TextView view = (TextView) findViewById(com.garrilia.story.android.R.id.tv_add_sticker);
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    /**
     * The hint returns only when the removal leaves one item or fewer in the adapter. Otherwise
     * its visibility is left alone, and a null sticker is ignored.
     */
    public void removeSticker(ImageSticker imageSticker) {
        if (imageSticker == null) {
            return;
        }
        StoryEditStickerAdapter it = adapter;
        if (it != null) {
            it.removeSticker(imageSticker);
            if (it.getItemCount() <= 1) {
                TextView view = (TextView) findViewById(com.garrilia.story.android.R.id.tv_add_sticker);
                if (view != null) {
                    view.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Only clears the adapter's selection: the stickers stay in the list and the hint is not
     * changed.
     */
    public void clearStickers() {
        StoryEditStickerAdapter it = adapter;
        if (it != null) {
            it.clearSelection();
        }
    }

    /**
     * Writes the margin into the existing params object. The params must be
     * ConstraintLayout.LayoutParams or null, because any other type makes the cast throw
     * ClassCastException.
     */
    public void applyBottomMargin(boolean visible) {
        final var margin = visible ? bottomViewHeight : 0;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = margin;
        }
    }

    public void setBottomViewHeight(int margin) {
        bottomViewHeight = margin;
    }

    /**
     * The margin and the store's visibility change together. True gives margin 0 and a visible
     * store, and false gives bottomViewHeight and a gone store. Before the store is inflated, only
     * the margin changes.
     */
    public void setStoreShown(boolean visible) {
        applyBottomMargin(!visible);
        if (visible) {
            StoryEditStickerStoreView view = this.storeView;
            if (view != null) {
                view.setVisibility(VISIBLE);
            }
        } else {
            StoryEditStickerStoreView view = this.storeView;
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns true only when a store exists and was visible, after hiding it. It returns false
     * when the store was never inflated or is already hidden.
     */
    public boolean dismissStore() {
        boolean shown = this.storeView != null && this.storeView.getVisibility() == VISIBLE;
        if (shown) {
            setStoreShown(false);
            return true;
        }
        return false;
    }

    /**
     * Calls release but keeps the reference and the visibility, so the next add tap shows this
     * same store view again.
     */
    public void resetStore() {
        StoryEditStickerStoreView view = this.storeView;
        if (view != null) {
            view.release();
        }
    }

}

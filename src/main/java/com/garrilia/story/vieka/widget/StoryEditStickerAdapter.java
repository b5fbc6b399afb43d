/*
 * Feeds a RecyclerView that shows a fixed add button at position 0, followed by one thumbnail per
 * sticker, so sticker i sits at adapter position i + 1. selectedPosition holds an adapter
 * position, or -1 for none. setSelectedPosition, addSticker, removeSticker and clearSelection keep
 * it aligned with the list, while taps forward the tapped sticker or the add request to the host
 * listeners. A weak reference to the attached RecyclerView lets clearSelection reset a visible
 * indicator directly, without rebinding.
 */
package com.garrilia.story.vieka.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.bean.ImageSticker;
import com.garrilia.story.bean.StickerTemplate;
import com.garrilia.story.utils.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StoryEditStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stickers in display order; each one's adapter position is its index plus one.
     */
    private final ArrayList<ImageSticker> stickers;
    /**
     * Adapter position of the selected sticker, or -1 when none is selected.
     */
    private int selectedPosition;
    private Function1<? super ImageSticker, Unit> stickerClickListener;
    private Function0<Unit> addClickListener;
    /**
     * Held weakly so the adapter does not keep a detached RecyclerView reachable.
     */
    private WeakReference<RecyclerView> recyclerRef;

    public StoryEditStickerAdapter() {
        super();
        this.stickers = new ArrayList<ImageSticker>();
        this.selectedPosition = -1;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final void setAddClickListener(final Function0<Unit> addClickListener) {
        this.addClickListener = addClickListener;
    }

    public final Function0<Unit> getAddClickListener() {
        return this.addClickListener;
    }

    public final void setStickerClickListener(final Function1<? super ImageSticker, Unit> stickerClickListener) {
        this.stickerClickListener = stickerClickListener;
    }

    public final Function1<ImageSticker, Unit> getStickerClickListener() {
        return (Function1<ImageSticker, Unit>) this.stickerClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerRef = new WeakReference<RecyclerView>(recyclerView);
    }

    // Only stickers without an intro animation are listed
    public final void addStickers(final ArrayList<ImageSticker> list) {
        // A sticker whose template has a non-empty intro animation is skipped, while one with no
        // template or an empty intro list is kept.
        for (final ImageSticker imageSticker : list) {
            final StickerTemplate stickerTemplate = imageSticker.getStickerTemplate();
            final Collection<?> introAnimation = (stickerTemplate == null) ? null : stickerTemplate.getIntroAnimation();
            if (introAnimation == null || introAnimation.isEmpty()) {
                this.stickers.add(imageSticker);
            }
        }
        this.notifyDataSetChanged();
    }

    public final void addSticker(final ImageSticker imageSticker) {
        this.stickers.add(imageSticker);
        // Selects the new last position: with three stickers the count becomes 4 and the selection
        // 3. Because the field is already set, the following setSelectedPosition returns early and
        // the full refresh draws the indicator.
        this.selectedPosition = this.getItemCount() - 1;
        this.notifyDataSetChanged();
        this.setSelectedPosition(this.selectedPosition);
    }

    public final void removeSticker(final ImageSticker imageSticker) {
        // The index is taken before removal, since afterwards the sticker is no longer in the
        // list.
        final int index = this.stickers.indexOf(imageSticker);
        if (this.stickers.remove(imageSticker)) {
            // Example with [a, b, c] and c selected at 3: removing a (position 1) shifts the
            // selection to 2, and removing c itself clears it to -1.
            final int removedPosition = index + 1;
            if (this.selectedPosition == removedPosition) {
                this.selectedPosition = -1;
            } else if (this.selectedPosition > removedPosition) {
                this.selectedPosition--;
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 from getItemViewType is the add button; every other type is a sticker.
        if (viewType == 0) {
            final View addView = LayoutInflater.from(parent.getContext()).inflate(R.layout.g8, parent, false);
            final AddStickerViewHolder addStickerViewHolder = new AddStickerViewHolder(addView);
            addStickerViewHolder.itemView.setOnClickListener(view -> onAddClick(this, view));
            return (RecyclerView.ViewHolder)addStickerViewHolder;
        }
        final View stickerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hi, parent, false);
        return (RecyclerView.ViewHolder)new StickerViewHolder(stickerView);
    }

    private static final void onAddClick(final StoryEditStickerAdapter this$0, final View view) {
        final Function0<Unit> addClickListener = this$0.getAddClickListener();
        if (addClickListener != null) {
            addClickListener.invoke();
        }
        // Tapping add clears any sticker selection after the host listener has run.
        this$0.setSelectedPosition(-1);
    }

    // Position 0 is the "add" item, so stickers are offset by one
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof StoryEditStickerAdapter.StickerViewHolder) {
            final StoryEditStickerAdapter.StickerViewHolder stickerViewHolder = (StoryEditStickerAdapter.StickerViewHolder)viewHolder;
            // One is subtracted for the add item at position 0.
            final ImageSticker imageSticker = this.stickers.get(position - 1);
            stickerViewHolder.bind(imageSticker, position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the add item, so an empty list still shows one row.
        return this.stickers.size() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        return (position == 0) ? 0 : 1;
    }

    public final void setSelectedPosition(final int selectedPosition) {
        // Positions past the end are ignored, and re-selecting the current one does nothing.
        // Otherwise both the old and new rows are refreshed so the old indicator turns off.
        if (selectedPosition >= this.getItemCount()) {
            return;
        }
        final int previousPosition = this.selectedPosition;
        if (previousPosition == selectedPosition) {
            return;
        }
        this.selectedPosition = selectedPosition;
        this.notifyItemChanged(previousPosition);
        this.notifyItemChanged(selectedPosition);
    }

    public final void clearSelection() {
        if (this.selectedPosition == -1) {
            return;
        }
        // Updates only the visible holder's indicator in place instead of notifying. If the
        // RecyclerView is gone, only the field is reset.
        final WeakReference<RecyclerView> recyclerRef = this.recyclerRef;
        if (recyclerRef != null) {
            final RecyclerView recyclerView = recyclerRef.get();
            if (recyclerView != null) {
                final RecyclerView.ViewHolder viewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(this.selectedPosition);
                if (viewHolderForAdapterPosition != null && viewHolderForAdapterPosition instanceof StoryEditStickerAdapter.StickerViewHolder) {
                    ((StoryEditStickerAdapter.StickerViewHolder)viewHolderForAdapterPosition).getSelectedIndicator().setSelected(false);
                }
            }
        }
        this.selectedPosition = -1;
    }

    public final class AddStickerViewHolder extends RecyclerView.ViewHolder {
        public AddStickerViewHolder(final View view) {
            super(view);
        }
    }

    public final class StickerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final ImageView selectedIndicator;
        public final ImageView getSelectedIndicator() {
            return this.selectedIndicator;
        }
        public StickerViewHolder(final View view) {
            super(view);
            this.thumbnail = (ImageView)view.findViewById(R.id.p6);
            this.selectedIndicator = (ImageView)view.findViewById(R.id.p4);
        }

        /**
         * The click listener captures the position at bind time. Add and remove call
         * notifyDataSetChanged, which rebinds rows so the captured value follows the list.
         */
        public final void bind(final ImageSticker imageSticker, final int position) {
            ImageLoader.loadImage(imageSticker.getContentID(), this.thumbnail, null, null, null, 0.0, 60, null);
            this.selectedIndicator.setSelected(StoryEditStickerAdapter.this.getSelectedPosition() == position);
            this.itemView.setOnClickListener(view -> onItemClick(StoryEditStickerAdapter.this, imageSticker, position, view));
        }

        private static final void onItemClick(final StoryEditStickerAdapter this$0, final ImageSticker imageSticker, final int position, final View view) {
            final Function1<ImageSticker, Unit> stickerClickListener = this$0.getStickerClickListener();
            if (stickerClickListener != null) {
                stickerClickListener.invoke(imageSticker);
            }
            // The host listener runs before the selection moves to the tapped row.
            this$0.setSelectedPosition(position);
        }
    }
}

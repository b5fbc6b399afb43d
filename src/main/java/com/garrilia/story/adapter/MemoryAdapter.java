/*
 * Shows memory records as cards with a rounded cover, a title, a description and a badge. Cover
 * taps go to an optional callback with the adapter position and the record. setItems replaces the
 * list and rebinds everything; a null list counts as empty. createHolder installs one shared
 * outline provider on each cover, so every cover is clipped to the same corner radius. bindHolder
 * fills the texts, loads the cover with a cross-fade and sets the tap handler and badge visibility
 * on each bind.
 */
package com.garrilia.story.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.Collection;
import java.util.List;

import story.presenter.AppContext;
import story.presenter.DensityUtils;
import story.presenter.MemoryRecord;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
public final class MemoryAdapter extends RecyclerView.Adapter {
    private List<MemoryRecord> items;
    private Function2<? super Integer, ? super MemoryRecord, Unit> itemClickListener;
    /**
     * 14 dp converted to pixels once, using the application context, when the adapter is created.
     */
    private final float cornerRadius = DensityUtils.dpToPx(14.0f, (Context) AppContext.getApplication());
    /**
     * Shared by all covers. It reads each view's size when the outline is requested, so it fits
     * covers of any size.
     */
    private final ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(outline, "outline");
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((MemoryHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return (RecyclerView.ViewHolder) createHolder(viewGroup, i);
    }

    public final Function2<Integer, MemoryRecord, Unit> getItemClickListener() {
        return (Function2<Integer, MemoryRecord, Unit>) this.itemClickListener;
    }

    public final void setItemClickListener(Function2<? super Integer, ? super MemoryRecord, Unit> listener) {
        this.itemClickListener = listener;
    }

    /**
     * The list is kept by reference. notifyDataSetChanged rebinds every visible row, including
     * when the new list is null.
     */
    public final void setItems(List<MemoryRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public MemoryHolder createHolder(ViewGroup parent, int parentId) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context).inf\u2026mory_item, parent, false)");
        MemoryHolder memoryHolder = new MemoryHolder(itemView);
        memoryHolder.getCoverImage().setOutlineProvider((ViewOutlineProvider) this.outlineProvider);
        // Without clip-to-outline, the rounded outline would not trim the image, and the corners
        // would stay square.
        memoryHolder.getCoverImage().setClipToOutline(true);
        return memoryHolder;
    }

    @Override
    public int getItemCount() {
        List<MemoryRecord> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void bindHolder(MemoryHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final MemoryRecord item = getItem(position);
        // getItem gives null for an out-of-range position; the row then keeps whatever it showed
        // before.
        if (item == null) {
            return;
        }

        holder.getTitleView().setText(item.getTitle());
        holder.getDescView().setText(item.getDesc());
        RequestBuilder<Drawable> request = Glide.with(holder.getCoverImage()).load(item.getCover()).placeholder(R.drawable.k4);
        request.transition(DrawableTransitionOptions.withCrossFade()).into(holder.getCoverImage());
        // The record captured here is the one this bind shows, so a tap reports the item currently
        // on the row.
        holder.getCoverImage().setOnClickListener(view -> onCoverClick(this, holder, item, view));
        // The badge takes no space when the item is not new.
        holder.getNewBadge().setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
    }

    /**
     * The position is read at tap time through getAdapterPosition. It can differ from the bind
     * position after moves, and is RecyclerView.NO_POSITION while the row is being removed.
     */
    private static final void onCoverClick(MemoryAdapter memoryAdapter, MemoryHolder memoryHolder, MemoryRecord memoryRecord, View view) {
        Intrinsics.checkNotNullParameter(memoryAdapter, "this$0");
        Intrinsics.checkNotNullParameter(memoryHolder, "$holder");
        Intrinsics.checkNotNullParameter(memoryRecord, "$item");
        Function2<Integer, MemoryRecord, Unit> listener = memoryAdapter.getItemClickListener();
        if (listener != null) {
            listener.invoke(Integer.valueOf(memoryHolder.getAdapterPosition()), memoryRecord);
        }
    }

    /**
     * A null list falls back to the range 0..0 and then returns null at the second null check. An
     * empty list has indices 0..-1, so no position passes. With three items, the indices are 0..2
     * and position 3 gives null.
     */
    private final MemoryRecord getItem(int position) {
        List<MemoryRecord> list = this.items;
        IntRange indices = list == null ? null : CollectionsKt.getIndices((Collection) list);
        if (indices == null) {
            indices = new IntRange(0, 0);
        }
        if (position <= indices.getLast() && indices.getFirst() <= position) {
            List<MemoryRecord> list2 = this.items;
            if (list2 == null) {
                return null;
            }
            return list2.get(position);
        }
        return null;
    }
}

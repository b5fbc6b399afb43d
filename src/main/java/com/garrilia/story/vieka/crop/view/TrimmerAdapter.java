/*
 * Supplies the trimmer strip's RecyclerView with one cell per TrimThumb, sizing each cell from the
 * thumb's width and rounding the corners at the strip's two outer ends. setThumbs replaces the
 * whole list and redraws everything, while refreshLastThumb and refreshItem update single cells. A
 * uniform itemWidth and a separate lastItemWidth are kept here so that getTotalWidth can give the
 * strip's full width. Each TrimmerHolder reads the adapter's item count to find the last cell.
 */
package com.garrilia.story.vieka.crop.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import defPackage.CornerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.DensityUtils;
import kotlin.collections.CollectionsKt;

public final class TrimmerAdapter extends RecyclerView.Adapter {

    /**
     * Width assumed for every cell but the last in getTotalWidth.
     */
    private int itemWidth;
    private int lastItemWidth;
    /**
     * Backing list; getThumbs hands out this same list, so changes made through it bypass the
     * notify calls.
     */
    private final ArrayList<TrimThumb> thumbs = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds TrimmerHolder instances.
        bindHolder((TrimmerHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public final int getItemWidth() {
        return itemWidth;
    }

    public final void setItemWidth(int value) {
        itemWidth = value;
    }

    public final int getLastItemWidth() {
        return lastItemWidth;
    }

    public final void setLastItemWidth(int value) {
        lastItemWidth = value;
    }

    public final List<TrimThumb> getThumbs() {
        return this.thumbs;
    }

    /**
     * Example: 5 thumbs, itemWidth 100 and lastItemWidth 40 give 4*100+40 = 440; an empty list
     * returns 1, not 0.
     */
    public final int getTotalWidth() {
        return getItemCount() > 0 ? (getItemCount() - 1) * itemWidth + lastItemWidth : 1;
    }

    public final void refreshItem(int pos) {
        notifyItemChanged(pos);
    }

    /**
     * Writes lastItemWidth into the final thumb and redraws that cell; with an empty list the
     * iterator has no previous element, so nothing changes.
     */
    public final void refreshLastThumb() {
        if (CollectionsKt.getLastIndex(thumbs) < getItemCount()) {
            ListIterator<TrimThumb> iterator = thumbs.listIterator(thumbs.size());
            if (iterator.hasPrevious()) {
                iterator.previous().setItemWidth(getLastItemWidth());
                notifyItemChanged(CollectionsKt.getLastIndex(thumbs));
            }
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    public final void setThumbs(List<TrimThumb> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        thumbs.clear();
        thumbs.addAll(list);
        notifyDataSetChanged();
    }

    public TrimmerHolder createHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View sliderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i2, parent, false);
        Intrinsics.checkNotNullExpressionValue(sliderView, "from(parent.context)\n   …mmer_item, parent, false)");
        return new TrimmerHolder(sliderView);
    }

    @Override
    public int getItemCount() {
        return thumbs.size();
    }

    public void bindHolder(TrimmerHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TrimThumb trimThumb = thumbs.get(position);
        Intrinsics.checkNotNullExpressionValue(trimThumb, "thumbList[position]");
        holder.bindThumb(trimThumb, position);
    }

    public final class TrimmerHolder extends RecyclerView.ViewHolder {

        private final CornerImageView thumbView;
        private final LinearLayout rootLayout;
        private final float thumbRadius;

        public TrimmerHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Corner radius computed once per holder from 6.0 through DensityUtils.dpToPx.
            thumbRadius = DensityUtils.dpToPx(6.0f, itemView.getContext());
            thumbView = itemView.findViewById(R.id.qz);
            rootLayout = itemView.findViewById(com.vieka.dialog.R.id.ll_root);
        }

        public final void bindThumb(TrimThumb trimThumb, int position) {
            Intrinsics.checkNotNullParameter(trimThumb, "trimThumb");
            // The first and last cells take opposite radius patterns, and RTL swaps them, so the
            // rounding follows the strip's visual outer ends. A lone cell takes only the
            // first-cell pattern, and middle cells are square.
            if (position == 0) {
                if (isRtl()) {
                    thumbView.setCornerRadii(0f, thumbRadius, thumbRadius, 0f);
                } else {
                    thumbView.setCornerRadii(thumbRadius, 0f, 0f, thumbRadius);
                }
            } else if (position == getItemCount() - 1) {
                if (isRtl()) {
                    thumbView.setCornerRadii(thumbRadius, 0f, 0f, thumbRadius);
                } else {
                    thumbView.setCornerRadii(0f, thumbRadius, thumbRadius, 0f);
                }
            } else {
                thumbView.setCornerRadii(0f, 0f, 0f, 0f);
            }
            // Changes the existing layout params so each cell takes its thumb's width, which lets
            // the last cell be narrower.
            rootLayout.getLayoutParams().width = trimThumb.getItemWidth();
            thumbView.setImageBitmap(trimThumb.getThumb());
        }

        /**
         * Returns false when the context, resources or configuration is null.
         */
        private boolean isRtl() {
            Context context = itemView.getContext();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    Configuration configuration = resources.getConfiguration();
                    if (configuration != null && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}

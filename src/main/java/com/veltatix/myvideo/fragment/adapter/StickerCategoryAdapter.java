/*
 * Shows category icons loaded by URL and draws every icon except the selected one in grayscale.
 * The selected index starts at 0, so the first icon is in color until another is chosen. A tap
 * reports the index to the listener, then makes it the selection and redraws all rows. setIconList
 * copies the given list into the adapter's own list, so later changes to the caller's list do not
 * reach the adapter.
 */
package com.veltatix.myvideo.fragment.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸分类adapter
 */
public final class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.StickerCategoryHolder> {

    @NonNull
    private final Context context;
    private OnCategoryClickListener listener;
    @NonNull
    private final ArrayList<String> iconList;
    /**
     * Defaults to 0 and is not reset by setIconList, so an index past the end of a shorter new
     * list matches no row.
     */
    private int selectedPosition;
    @NonNull
    private final ColorMatrix saturationMatrix;
    @NonNull
    private final ColorMatrixColorFilter grayFilter;

    public StickerCategoryAdapter(@NonNull Context context) {

        super();
        this.context = context;
        this.iconList = new ArrayList<>();
        // Saturation 0 strips all color, turning icons gray. The filter is built once and shared
        // by every unselected row.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        this.saturationMatrix = matrix;
        this.grayFilter = new ColorMatrixColorFilter(this.saturationMatrix);
    }


    @Override
    public void onBindViewHolder(@NonNull StickerCategoryHolder holder, int position) {
        this.bindItem(holder, position);
    }

    @NonNull
    @Override
    public StickerCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public final void setIconList(@NonNull List<String> list) {
        this.iconList.clear();
        this.iconList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored, so on an empty list every call does nothing. Each
     * accepted call redraws all rows.
     */
    public final void setSelectedPosition(int position) {
        if (position >= 0 && position < this.getItemCount()) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }
    }

    @NonNull
    public StickerCategoryHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.h_, parent, false);
        return new StickerCategoryHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.iconList.size();
    }

    public void bindItem(@NonNull StickerCategoryHolder holder, int position) {
        String iconUrl = this.iconList.get(position);
        // 未选中的分类图标置灰
        if (this.selectedPosition == position) {
            // The filter is set in both branches, so a recycled view never keeps the other state's
            // filter.
            holder.getIcon().setColorFilter((ColorFilter) null);
        } else {
            holder.getIcon().setColorFilter((ColorFilter) this.grayFilter);
        }

        ImageLoader.loadImage(iconUrl, holder.getIcon(), null, null, null, 0.0D, 60, null);
        // The lambda captures the position at bind time. Every change made through this adapter
        // redraws all rows, which keeps that position current.
        holder.getIcon().setOnClickListener((v) -> {
            notifyCategorySelected(this, position, v);
        });
    }

    /**
     * The listener runs before the selection moves, so during the callback the old index is still
     * stored. With no listener set, the selection still changes.
     */
    private static final void notifyCategorySelected(StickerCategoryAdapter adapter, int position, View view) {
        OnCategoryClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onCategorySelected(position);
        }

        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    public final void setOnCategoryClickListener(@NonNull OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    public final Context getContext() {
        return this.context;
    }

    public interface OnCategoryClickListener {
        void onCategorySelected(int position);
    }

    public final class StickerCategoryHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final ImageView iconView;

        public StickerCategoryHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.p5);
        }

        @NonNull
        public final ImageView getIcon() {
            return this.iconView;
        }
    }
}

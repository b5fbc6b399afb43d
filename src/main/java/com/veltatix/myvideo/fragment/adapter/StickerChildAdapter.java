/*
 * Shows the stickers of one category as icons, with a progress spinner in place of the icon while
 * a sticker downloads. setStickers copies the given list and redraws. A tap on a ready icon
 * reports the sticker and its position to the listener, then redraws every row, so any change the
 * listener made to a Resource shows up. Unlike the category adapter, it keeps no selection.
 */
package com.veltatix.myvideo.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.bean.Resource;
import com.garrilia.story.utils.ImageLoader;
import com.garrilia.story.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸子分类adapter
 */
public final class StickerChildAdapter extends RecyclerView.Adapter<StickerChildAdapter.StickerItemHolder>  {

    @NonNull
    private final Context context;

    @NonNull
    private final ArrayList<Resource> stickers;

    private OnStickerClickListener listener;

    public StickerChildAdapter(@NonNull Context context) {

        super();
        this.context = context;
        this.stickers = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull StickerItemHolder holder, int position) {
        this.bindItem(holder, position);
    }

    @NonNull
    @Override
    public StickerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    /**
     * Replaces the contents of the adapter's own list, so later edits to the passed list are not
     * seen until the list is set again.
     */
    public final void setStickers(@NonNull List<Resource> list) {
        this.stickers.clear();
        this.stickers.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    @Nullable
    public final Resource getSticker(int position) {
        if (position >= 0 && position < this.stickers.size()) {
            return this.stickers.get(position);
        }
        return null;
    }

    @NonNull
    public StickerItemHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(this.context).inflate(R.layout.hb, parent, false);
        return new StickerItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.stickers.size();
    }

    public void bindItem(@NonNull StickerItemHolder holder, int position) {
        Resource sticker = this.stickers.get(position);
        // While a sticker downloads, only the spinner shows. The hidden icon gets no new listener
        // and, being GONE, takes no taps.
        if (sticker.isDownloading()) {
            holder.getProgressBar().setVisibility(View.VISIBLE);
            holder.getIconView().setVisibility(View.GONE);
        } else {
            holder.getProgressBar().setVisibility(View.GONE);
            holder.getIconView().setVisibility(View.VISIBLE);
            // The lambda captures this row's sticker and position at bind time. Every change made
            // through this adapter rebinds all rows, so both stay current.
            holder.getIconView().setOnClickListener((v) -> {
                notifyStickerSelected(this, sticker, position, v);
            });
            ImageLoader.loadImage(sticker.getPreviewUrl(), holder.getIconView(), null, null, null, 0.0D, 60, null);
        }
    }

    /**
     * Runs the listener first, then redraws all rows. With no listener set, a tap still redraws.
     */
    private static final void notifyStickerSelected(StickerChildAdapter adapter, Resource sticker, int position, View view) {
        OnStickerClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onStickerClick(sticker, position);
        }

        adapter.notifyDataSetChanged();
    }

    public final void setOnStickerClickListener(@NonNull OnStickerClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    public final Context getContext() {
        return this.context;
    }

    public interface OnStickerClickListener {
        void onStickerClick(@NonNull Resource sticker, int position);
    }

    /**
     * Both views are looked up once, when the row is created, and reused on every bind.
     */
    public final class StickerItemHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final ImageView iconView;
        @NonNull
        private final CircleProgressBar progressBar;

        public StickerItemHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.p3);
            this.progressBar = (CircleProgressBar) itemView.findViewById(R.id.fp);
        }
        @NonNull
        public final ImageView getIconView() {
            return this.iconView;
        }
        @NonNull
        public final CircleProgressBar getProgressBar() {
            return this.progressBar;
        }
    }

}

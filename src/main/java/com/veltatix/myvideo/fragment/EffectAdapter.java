/*
 * RecyclerView adapter for effect tiles. Each EffectHolder shows a cover image, a name and a
 * selection mark, or a download view while the effect's resource is downloading. The adapter keeps
 * its own copy of the items, one selected position and the id last passed to setSelectedEffect.
 * Taps on a cover call the Function1 click listener with the bound position. Selection changes go
 * through setSelectedPosition, which refreshes both the old and the new row so only one tile is
 * drawn selected. The Glide options and transformation are built once in the constructor and
 * shared by every bind.
 */
package com.veltatix.myvideo.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.veltatix.myvideo.bean.EffectInfo;
import com.garrilia.story.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import story.presenter.ScreenUtil;
import kotlin.Unit;

public final class EffectAdapter extends RecyclerView.Adapter {
    /**
     * Copied from the list given to setItems, so later changes to that list do not reach the
     * adapter until setItems is called again.
     */
    private final ArrayList<EffectInfo> items = new ArrayList<>();
    private Function1<? super Integer, Unit> clickListener;
    /**
     * Last id applied by setSelectedEffect, used only to skip a repeated call with the same id;
     * setSelectedPosition does not change it.
     */
    private String selectedEffectId;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    private final RequestOptions requestOptions;
    private final MultiTransformation<Bitmap> transformation;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEffect((EffectHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEffectHolder(parent, viewType);
    }

    public final Function1<Integer, Unit> getClickListener() {
        return (Function1<Integer, Unit>) this.clickListener;
    }

    public final void setClickListener(Function1<? super Integer, Unit> function1) {
        this.clickListener = function1;
    }

    public final void setItems(List<? extends EffectInfo> list) {
        // A null list leaves the current items unchanged; an empty list clears them.
        if (list == null) return;
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public final EffectInfo getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (position >= 0 && position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    public EffectHolder createEffectHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ce, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…fect_item, parent, false)");
        return new EffectHolder(view);
    }

    public void bindEffect(EffectHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Reads the list directly, relying on RecyclerView to pass only positions below
        // getItemCount.
        holder.bind(this.items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final void setSelectedEffect(String effectId) {
        Intrinsics.checkNotNullParameter(effectId, "effectId");
        // checkNotNullParameter above throws on null; an empty id, or the same id as last time,
        // returns without touching the selection.
        if (TextUtils.isEmpty(effectId) || Intrinsics.areEqual((Object) effectId, (Object) this.selectedEffectId)) {
            return;
        }
        this.selectedEffectId = effectId;
        // Walks the list counting positions, and the first entry whose effect id matches wins. For
        // example, a match at the third entry selects position 2, and no match clears the
        // selection with -1.
        int position = 0;
        for (EffectInfo effectInfo : items) {
            if (Intrinsics.areEqual((Object) effectId, effectInfo == null ? null : (Object) effectInfo.getEffectId())) {
                setSelectedPosition(position);
                return;
            }
            position++;
        }
        setSelectedPosition(-1);
    }

    public final void setSelectedPosition(int position) {
        int previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        // Refreshing the previous row too is what removes its highlight when the selection moves.
        notifyItemChanged(previousPosition);
        notifyItemChanged(position);
    }

    public final RequestOptions getRequestOptions() {
        return this.requestOptions;
    }

    public final MultiTransformation<Bitmap> getTransformation() {
        return this.transformation;
    }

    public EffectAdapter() {
        // The same drawable serves as both placeholder and error image.
        BaseRequestOptions requestBuilder = ((RequestOptions) new RequestOptions().placeholder(R.drawable.jv).error(R.drawable.jv)).error(R.drawable.jv);
        Intrinsics.checkNotNullExpressionValue(requestBuilder, "RequestOptions().placeho…_album_cover_placeholder)");
        this.requestOptions = (RequestOptions) requestBuilder;
        // Glide applies the center crop first, then rounds the corners with an 8 dp radius.
        this.transformation = new MultiTransformation<>((Transformation) new CenterCrop(), (Transformation) new RoundedCorners(ScreenUtil.dpToPx(8.0f)));
    }

    public final class EffectHolder extends RecyclerView.ViewHolder {
        private final View downloadView;
        private final ImageView coverView;
        private final TextView nameView;
        private final View selectedView;

        public EffectHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(EffectAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(view, "itemView");
            this.coverView = (ImageView) view.findViewById(R.id.rb);
            this.nameView = (TextView) view.findViewById(R.id.ae8);
            this.selectedView = view.findViewById(R.id.ms);
            this.downloadView = view.findViewById(R.id.fp);
        }

        public final void bind(EffectInfo effectInfo, final int i) {
            // A null entry returns before any view is updated.
            if (effectInfo == null) return;
            // While downloading, show the progress view instead of the cover
            if (effectInfo.getResource() != null && effectInfo.getResource().isDownloading()) {
                this.downloadView.setVisibility(View.VISIBLE);
                this.coverView.setVisibility(View.INVISIBLE);
            } else {
                this.downloadView.setVisibility(View.INVISIBLE);
                this.coverView.setVisibility(View.VISIBLE);
                ImageView imageView = this.coverView;
                Object coverPath = effectInfo.getCoverPath();
                // Uses the cover path when present, otherwise the cover resource id.
                ImageLoader.loadImage(coverPath == null ? Integer.valueOf(effectInfo.getCoverId()) : coverPath, imageView, getRequestOptions(), getTransformation(), null, 0.0d, 48, null);
                // The click callback captures the position from this bind, and it is set only in
                // this branch because the cover is invisible while downloading.
                this.coverView.setOnClickListener(view -> {
                    Function1<Integer, Unit> clickListener = EffectAdapter.this.getClickListener();
                    if (clickListener != null) {
                        clickListener.invoke(i);
                    }
                });
            }
            this.nameView.setText(effectInfo.getName());
            // Setting the selected state on both views is what lets state-based styling mark the
            // chosen tile.
            this.nameView.setSelected(EffectAdapter.this.getSelectedPosition() == i);
            this.selectedView.setSelected(EffectAdapter.this.getSelectedPosition() == i);
        }
    }
}

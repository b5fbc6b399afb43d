/*
 * Adapter for a row of transition effects that shows each effect's cover, name and selection
 * state, and shows a downloading view in place of the cover while the effect's resource is
 * downloading. The items are a private list replaced as a whole by `setItems`. One selected
 * position, -1 for none, is kept here and read by each holder as it binds. A tap on a cover
 * reports the bound position to a Kotlin function listener. The adapter never changes the
 * selection on a tap; that is left to `setSelectedPosition` or `selectByName`.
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
import com.veltatix.myvideo.bean.EffectItem;
import com.garrilia.story.bean.Resource;
import com.garrilia.story.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import story.presenter.ScreenUtil;

/**
 * 转场适配器。
 */
public final class TransitionAdapter extends RecyclerView.Adapter {
    private final ArrayList<EffectItem> items = new ArrayList<>();
    /**
     * -1 means no item is selected, so no holder shows the selected state.
     */
    private int selectedPosition = -1;

    private Function1<? super Integer, Unit> onItemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TransitionHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public final Function1<Integer, Unit> getOnItemClickListener() {
        return (Function1<Integer, Unit>) onItemClickListener;
    }

    public final void setOnItemClickListener(Function1<? super Integer, Unit> listener) {
        this.onItemClickListener = listener;
    }

    /**
     * A null list leaves the current items untouched; otherwise the list is copied in and the
     * whole row is redrawn.
     */
    public final void setItems(List<? extends EffectItem> items) {
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for positions outside the list, such as -1 or
     * `getItemCount()`.
     */
    public final EffectItem getItem(int position) {
        if (position < 0 || position >= this.items.size()) {
            return null;
        }

        return this.items.get(position);
    }

    /**
     * The second argument is the view type, not a position; every item uses the same layout.
     */
    public TransitionHolder createHolder(ViewGroup parent, int position) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ce, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…fect_item, parent, false)");
        return new TransitionHolder(view);
    }

    public void bindHolder(TransitionHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Indexes directly, unlike `getItem`, since it is only reached through `onBindViewHolder`
        // with positions the adapter reported.
        holder.bind(this.items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Redraws the old and the new row so only the new one shows as selected; for example, going
     * from 2 to 5 rebinds rows 2 and 5.
     */
    public final void setSelectedPosition(int position) {
        int prevPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(prevPosition);
        notifyItemChanged(position);
    }

    /**
     * An empty name selects the first item. Otherwise the first item whose name equals `name` is
     * selected, and if none matches the selection is cleared to -1. For items named A, B and C,
     * `selectByName("B")` selects 1.
     */
    public final void selectByName(String name) {
        if (TextUtils.isEmpty(name)) {
            setSelectedPosition(0);
            return;
        }

        int position = 0;
        for (Object obj : items) {
            int index = position;
            position++;
            // Guards the running index, throwing if it ever wraps past `Integer.MAX_VALUE`.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            EffectItem item = (EffectItem) obj;
            if (Intrinsics.areEqual((Object) name, item == null ? null : item.getName())) {
                setSelectedPosition(index);
                return;
            }
        }
        setSelectedPosition(-1);
    }

    public final class TransitionHolder extends RecyclerView.ViewHolder {
        private final ImageView coverView;
        private final TextView nameView;
        private final View selectedMark;
        private final RequestOptions requestOptions;
        private final View downloadingView;

        private final MultiTransformation<Bitmap> transformation;

        public TransitionHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            this.coverView = (ImageView) itemView.findViewById(R.id.rb);
            this.nameView = (TextView) itemView.findViewById(R.id.ae8);
            this.selectedMark = (View) itemView.findViewById(R.id.ms);
            this.downloadingView = (View) itemView.findViewById(R.id.fp);
            // One request option set per holder, with the same drawable used while loading and on
            // error.
            BaseRequestOptions options1 = ((RequestOptions) new RequestOptions().placeholder(R.drawable.jv)).error(R.drawable.jv);
            Intrinsics.checkNotNullExpressionValue(options1, "RequestOptions().placeho…_album_cover_placeholder)");
            this.requestOptions = (RequestOptions) options1;
            // Covers are center-cropped and then given 8 dp rounded corners.
            this.transformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtil.dpToPx(8.0f)));
        }

        public final void bind(EffectItem effect, int position) {
            if (effect == null) {
                return;
            }

            Resource resource = effect.getResource();
            // While downloading, the cover is made invisible rather than gone, so it keeps its
            // space in the cell.
            if (resource != null && resource.isDownloading()) {
                downloadingView.setVisibility(View.VISIBLE);
                this.coverView.setVisibility(View.INVISIBLE);
            } else {
                downloadingView.setVisibility(View.INVISIBLE);
                this.coverView.setVisibility(View.VISIBLE);

                RequestOptions options2 = this.requestOptions;
                // A cover path is preferred; without one, the effect's drawable id is loaded
                // instead.
                Object coverUrl = effect.getCoverPath();
                if (coverUrl == null) {
                    coverUrl = Integer.valueOf(effect.getCoverId());
                }

                ImageLoader.loadImage(coverUrl, this.coverView, options2, this.transformation, null, 0.0d, 48, null);
                // The listener is fetched at tap time, so one set after binding is still used; it
                // receives the position captured when this row was bound.
                this.coverView.setOnClickListener(v -> {
                    Function1<Integer, Unit> listener = TransitionAdapter.this.getOnItemClickListener();
                    if (listener != null) {
                        listener.invoke(position);
                    }
                });
            }

            this.nameView.setText(effect.getName());
            // The name and the mark both reflect whether this row is the selected position;
            // `setSelectedPosition` rebinds the affected rows so this stays current.
            this.nameView.setSelected(TransitionAdapter.this.getSelectedPosition() == position);
            this.selectedMark.setSelected(TransitionAdapter.this.getSelectedPosition() == position);
        }
    }
}

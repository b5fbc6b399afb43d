/*
 * Shows draft stories in a RecyclerView as cards with a thumbnail, a name and a duration, clipped
 * to rounded corners of 5 dp. createItemViewHolder inflates a holder and applies the shared
 * outline. bindItemViewHolder fills the holder from the item at that position, setting the
 * thumbnail's aspect ratio and loading its image with Glide. Taps go to two listeners: a tap on
 * the whole card goes to the base adapter's item bind listener, and a tap on the more button goes
 * to this adapter's own listener. Both listeners receive the holder and the position it was bound
 * at.
 */
package com.garrilia.story.adapter;

import android.content.Context;
import com.bumptech.glide.Glide;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.base.adapter.BaseAdapter;
import com.garrilia.story.bean.MyStoryData;
import com.garrilia.story.vieka.util.StoryUtil;

import story.presenter.DensityUtils;

public final class TemplateDraftAdapter extends BaseAdapter<MyStoryData, RecyclerView.ViewHolder> {
    /**
     * This listener only receives taps on the more button. Card taps use the base class's item
     * bind listener instead.
     */
    private BaseAdapter.ItemBindListener listener;
    private final float radius;
    private final ViewOutlineProvider outlineProvider;

    public TemplateDraftAdapter(Context context) {
        super(context);
        // Converted from dp to pixels once, so every card shares the same radius.
        float radiusPx = DensityUtils.dpToPx(5.0f, context);
        this.radius = radiusPx;
        // One provider serves all holders. It reads each view's current size and this adapter's
        // radius.
        this.outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), TemplateDraftAdapter.this.radius);
            }
        };
    }

    public static final float getRadius(TemplateDraftAdapter templateDraftAdapter) {
        return templateDraftAdapter.radius;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createItemViewHolder always creates a TemplateDraftVieHolder.
        bindHolder((TemplateDraftVieHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int i) {
        return inflateHolder(parent, i);
    }

    public final BaseAdapter.ItemBindListener getListener() {
        return this.listener;
    }

    public final void setListener(BaseAdapter.ItemBindListener itemBindListener) {
        this.listener = itemBindListener;
    }

    public static final class TemplateDraftVieHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private TextView nameView;
        private TextView durationView;
        private ImageView moreView;

        public TemplateDraftVieHolder(View view) {
            super(view);
            this.thumb = (ImageView) view.findViewById(R.id.tk);
            this.nameView = (TextView) view.findViewById(R.id.agb);
            this.durationView = (TextView) view.findViewById(R.id.ag_);
            this.moreView = (ImageView) view.findViewById(R.id.sk);
        }

        public final ImageView getThumb() {
            return this.thumb;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getDurationView() {
            return this.durationView;
        }

        public final ImageView getMoreView() {
            return this.moreView;
        }
    }

    public TemplateDraftVieHolder inflateHolder(ViewGroup parent, int i) {
        View view = getInflater().inflate(R.layout.fa, parent, false);
        TemplateDraftVieHolder templateDraftVieHolder = new TemplateDraftVieHolder(view);
        // Clipping to the outline rounds the whole card, thumbnail included.
        templateDraftVieHolder.itemView.setOutlineProvider(this.outlineProvider);
        templateDraftVieHolder.itemView.setClipToOutline(true);
        return templateDraftVieHolder;
    }

    public void bindHolder(TemplateDraftVieHolder templateDraftVieHolder, int position) {
        // A null item is handled below with null checks, and its duration falls back to 1.
        MyStoryData myStoryData = getItem(position);
        ViewGroup.LayoutParams layoutParams = templateDraftVieHolder.getThumb().getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams2 = null;
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            layoutParams2 = (ConstraintLayout.LayoutParams) layoutParams;
        }
        if (layoutParams2 != null) {
            // The thumbnail's constraint ratio becomes width to height, built from the item's
            // ratio. For example, a ratio of 0.75 gives "0.75:1". This applies only when the
            // thumbnail sits in a ConstraintLayout.
            layoutParams2.dimensionRatio = new StringBuilder()
                    .append((Object) (myStoryData == null ? null : Float.valueOf(myStoryData.getRatio())))
                    .append(":1").toString();
            templateDraftVieHolder.getThumb().requestLayout();
        }
        // The old image is cleared first so a recycled holder does not show the previous draft's
        // thumbnail. The same drawable serves as placeholder and error image.
        templateDraftVieHolder.getThumb().setImageDrawable(null);
        Glide.with(getContext()).load(myStoryData == null ? null : myStoryData.getThumb()).placeholder(R.drawable.m9).error(R.drawable.m9).into(templateDraftVieHolder.getThumb());
        templateDraftVieHolder.getNameView().setText(myStoryData == null ? null : myStoryData.getName());
        // The duration is multiplied by 1000 before formatting. For example, 12 becomes 12000, and
        // a null item formats 1000.
        templateDraftVieHolder.getDurationView().setText(StoryUtil.INSTANCE.formatDuration((long) ((myStoryData == null ? 1 : myStoryData.getDuration()) * 1000)));
        // The position is captured when the holder is bound. Both listeners are replaced on every
        // bind, so each holder holds one listener of each kind.
        templateDraftVieHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TemplateDraftAdapter.onItemClicked(TemplateDraftAdapter.this, templateDraftVieHolder, position, view);
            }
        });
        templateDraftVieHolder.getMoreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TemplateDraftAdapter.onMoreClicked(TemplateDraftAdapter.this, templateDraftVieHolder, position, view);
            }
        });
    }

    /**
     * Sends card taps to the base adapter's item bind listener. When no listener is set, the tap
     * does nothing.
     */
    private static final void onItemClicked(TemplateDraftAdapter templateDraftAdapter, TemplateDraftVieHolder templateDraftVieHolder, int i, View view) {
        BaseAdapter.ItemBindListener itemBindListener = templateDraftAdapter.getItemBindListener();
        if (itemBindListener != null) {
            itemBindListener.onItemBind(templateDraftVieHolder, i);
        }
    }

    /**
     * Sends more-button taps to the listener held by this adapter. When that listener is null, the
     * tap does nothing.
     */
    private static final void onMoreClicked(TemplateDraftAdapter templateDraftAdapter, TemplateDraftVieHolder templateDraftVieHolder, int i, View view) {
        BaseAdapter.ItemBindListener listener = templateDraftAdapter.getListener();
        if (listener != null) {
            listener.onItemBind(templateDraftVieHolder, i);
        }
    }
}

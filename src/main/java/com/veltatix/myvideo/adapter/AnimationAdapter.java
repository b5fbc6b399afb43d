/*
 * Shows animation entries, each with a name and a cover image clipped to rounded corners, and
 * highlights a single selected entry. Each holder gets a shared outline provider once, when it is
 * created. convert then re-applies the name, the selected flags, and either a loading indicator or
 * the cover on every bind. Selection changes go through setSelectedPosition, which redraws only
 * the previous row and the new one.
 */
package com.veltatix.myvideo.adapter;

import android.graphics.Bitmap;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import cn.prime.story.android.R;

import com.bumptech.glide.load.MultiTransformation;
import com.veltatix.myvideo.bean.AnimationItem;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;
import com.garrilia.story.bean.Resource;
import com.garrilia.story.utils.ImageLoader;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import story.presenter.ScreenUtil;

public class AnimationAdapter extends BaseQuickAdapter<AnimationItem, BaseViewHolder> {

    /**
     * -1 means nothing is selected, so no holder position matches it in convert.
     */
    private int selectedPosition = -1;

    private final float radius = ScreenUtil.dpToPx(10);
    /**
     * A single provider serves every holder because it reads each view's current width and height
     * whenever the outline is requested.
     */
    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    };


    private RequestOptions requestOptions;

    private MultiTransformation<Bitmap> transformation;
    public AnimationAdapter() {
        super(R.layout.eo);
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.jv)
                .error(R.drawable.jv);
        // The bitmap is cropped first, so the 8dp rounded corners are applied to the final cropped
        // image.
        transformation = new MultiTransformation<>(
                new CenterCrop(),
                new RoundedCorners(ScreenUtil.dpToPx(8))
        );
    }

    public void setSelectedPosition(int selectedPosition){
        // The previous row is redrawn so that its highlight clears once selectedPosition no longer
        // matches it.
        if (this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition);
        }
        this.selectedPosition = selectedPosition;
        // The new value is stored even when it is out of range; for example, -1 clears the
        // selection and only the old row is redrawn.
        if (selectedPosition < 0 || selectedPosition >= getData().size()) {
            return;
        }
        notifyItemChanged(selectedPosition);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        View view = holder.getView(R.id.rb);
        view.setOutlineProvider(outlineProvider);
        view.setClipToOutline(true);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, AnimationItem data) {
        ImageView ivMask = holder.getView(R.id.rb);
        View vLoading = holder.getView(R.id.fp);
        int position = holder.getAdapterPosition();
        holder.setText(R.id.ae8, data.getName());
        // Both views take the same selected flag, so their state-dependent drawables reflect the
        // highlight together.
        holder.getView(R.id.ae8).setSelected(selectedPosition == position);
        holder.getView(R.id.ms).setSelected(selectedPosition == position);
        Resource resource = data.getResource();
        // While the resource is downloading, the indicator replaces the cover, and INVISIBLE keeps
        // the cover's space in the layout.
        if (resource != null && resource.isDownloading()) {
            vLoading.setVisibility(View.VISIBLE);
            ivMask.setVisibility(View.INVISIBLE);
        } else {
            vLoading.setVisibility(View.INVISIBLE);
            ivMask.setVisibility(View.VISIBLE);
            // 加载封面图
            Object cover = data.getCoverPath();
            // A cover path takes priority, and the drawable id is used only when no path is set.
            if (cover == null) {
                cover = data.getCoverId();
            }
            ImageLoader.loadWithListener(cover, ivMask, requestOptions, transformation, null);

        }

    }
}

/*
 * Shows Item objects as numbered thumbnails in a BaseQuickAdapter list. convert hides one view and
 * shows another, loads the item's uri center-cropped with corners rounded at 4 and the same
 * drawable as placeholder and error image, then labels the tile with its one-based position.
 */
package com.garrilia.story.album.adapter;

import android.widget.ImageView;

import cn.prime.story.android.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrilia.story.album.loader.Item;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import story.presenter.RoundedCornersTransformation;

public final class NormalSelectAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {
    public NormalSelectAdapter() {
        super(R.layout.av, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Item item) {
        baseViewHolder.setVisible(R.id.yy, false);
        baseViewHolder.setVisible(R.id.rg, true);
        Glide.with(getContext()).load(item.getUri()).placeholder(R.drawable.jv).error(R.drawable.jv).transform(new CenterCrop(), new RoundedCornersTransformation(getContext(), 4.0f, RoundedCornersTransformation.CornerType.ALL)).into((ImageView) baseViewHolder.getView(R.id.bh));
        // The adapter position is zero-based, so the first tile, at position 0, is labelled "1".
        baseViewHolder.setText(R.id.adj, (CharSequence) String.valueOf(baseViewHolder.getAdapterPosition() + 1));
    }
}

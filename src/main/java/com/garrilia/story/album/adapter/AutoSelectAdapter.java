package com.garrilia.story.album.adapter;

import android.widget.ImageView;

import cn.prime.story.android.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrilia.story.album.loader.Item;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import story.presenter.RoundedCornersTransformation;

public final class AutoSelectAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

    public AutoSelectAdapter() {
        super(R.layout.at, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        // The image comes from the item's URI, with drawable jv passed twice. A
        // CenterCrop comes first, then a RoundedCornerTransform with 4.0F on all corners.
        RequestBuilder<?> load = Glide.with(this.getContext()).load(item.getUri()).placeholder(R.drawable.jv).error(R.drawable.jv).transform(new CenterCrop(), new RoundedCornersTransformation(this.getContext(), 4.0F, RoundedCornersTransformation.CornerType.ALL));
        ImageView imageView = (ImageView) helper.getView(R.id.bh);
        load.into(imageView);
    }
}

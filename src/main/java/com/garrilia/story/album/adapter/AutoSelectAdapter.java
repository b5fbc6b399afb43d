package com.garrilia.story.album.adapter;

import android.widget.ImageView;

import cn.prime.story.android.R;

import com.bumptech.glide.c;
import com.bumptech.glide.i;
import com.bumptech.glide.load.n;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrilia.story.album.loader.Item;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import story.presenter.RoundedCornerTransform;

public final class AutoSelectAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

    public AutoSelectAdapter() {
        super(R.layout.at, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        // The image comes from the item's URI, with drawable jv passed twice. A
        // CenterCrop comes first, then a RoundedCornerTransform with 4.0F on all corners.
        i load = (i) ((i) ((i) c.b(this.getContext()).a(item.getUri()).a(R.drawable.jv)).b(R.drawable.jv)).a(new n[] {(n) (new CenterCrop()), (n) (new RoundedCornerTransform(this.getContext(), 4.0F, RoundedCornerTransform.CornerType.ALL))});
        ImageView imageView = (ImageView) helper.a(R.id.bh);
        load.a(imageView);
    }
}

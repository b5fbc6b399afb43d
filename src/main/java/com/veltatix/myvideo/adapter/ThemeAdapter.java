package com.veltatix.myvideo.adapter;

import android.widget.CompoundButton;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.veltatix.third.adpater.BaseViewHolder;

import story.presenter.AdjustItem;

/**
 * The theme list: each row shows the item's cover drawable and name; the selected row is
 * checked.
 */
public class ThemeAdapter extends BaseSelectAdapter<AdjustItem> {

    public ThemeAdapter() {
        super(R.layout.lx);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdjustItem item) {
        CompoundButton cover = helper.getView(R.id.icon);
        cover.setBackgroundResource(item.getCoverId());
        cover.setClickable(false);
        cover.setChecked(getSelectedPosition() == helper.getAdapterPosition());
        TextView name = helper.getView(R.id.a02);
        name.setText(item.getName());
    }
}

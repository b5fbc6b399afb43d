/*
 * Shows each speed curve's name in a row. A check box and the row's selected state both mark the
 * adapter's selected position.
 */
package com.veltatix.myvideo.adapter;

import android.widget.CompoundButton;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.veltatix.third.adpater.BaseViewHolder;

import story.presenter.AdjustItem;

/**
 * The speed curves: each row shows the curve's name; the selected row is marked.
 */
public class SpeedCurveAdapter extends BaseSelectAdapter<AdjustItem> {

    public SpeedCurveAdapter() {
        super(R.layout.lx);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdjustItem item) {
        TextView name = helper.getView(R.id.a02);
        name.setText(item.getName());
        CompoundButton box = helper.getView(R.id.icon);
        // The box takes no taps itself, so it only reflects the selection held by the adapter.
        box.setClickable(false);
        box.setChecked(getSelectedPosition() == helper.getAdapterPosition());
        helper.itemView.setSelected(getSelectedPosition() == helper.getAdapterPosition());
    }
}

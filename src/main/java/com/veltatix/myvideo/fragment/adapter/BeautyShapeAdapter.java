/*
 * Shows adjustment items as tiles with a name and cover image, and keeps one selected index that
 * decides each tile's background color. Callers move the highlight with setSelectedPosition, which
 * asks the list to redraw the old row and the new one.
 */
package com.veltatix.myvideo.fragment.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import cn.prime.story.android.R;

import com.veltatix.base.utils.ListUtils;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

import story.presenter.AdjustItem;

/**
 * 美型adapter
 */
public class BeautyShapeAdapter extends BaseQuickAdapter<AdjustItem, BaseViewHolder> {

    private int selectedPosition = -1;

    public BeautyShapeAdapter() {
        super(R.layout.ef);
    }


    /**
     * Redraws the old row, then the new one. Passing -1 clears the selection. An index past the
     * data is stored but matches no row, so nothing is highlighted.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        if (position >= 0 && position < getData().size()) {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AdjustItem item) {
        helper.setText(R.id.ae8, item.getName());
        helper.setImageResource(R.id.rb, item.getCoverId());
        View view = helper.itemView;
        // The background is set in both branches, so a recycled tile never keeps the other state's
        // color.
        if (helper.getAdapterPosition() == selectedPosition) {
            view.setBackground(ListUtils.createBackground(12, mContext.getResources().getColor(R.color.bo)));
        } else {
            view.setBackground(ListUtils.createBackground(12, mContext.getResources().getColor(R.color.cx)));
        }
    }
}

/*
 * Shows animation choices as tiles with an icon and a title. The first tile's icon is padded, and
 * the selected tile shows a highlight wrapper. setSelectedPosition stores the index and redraws
 * the old and new tiles.
 */
package com.veltatix.myvideo.fragment.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.prime.story.android.R;

import com.veltatix.base.utils.ImageUtils;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

import story.presenter.AspectRatioInfo;

/**
 * 贴纸动画adapter
 */
public class StickerAnimateAdapter extends BaseQuickAdapter<AspectRatioInfo, BaseViewHolder> {

    private int selectedPosition = -1;

    public StickerAnimateAdapter() {
        super(R.layout.f8);
    }

    /**
     * Positions outside the data are ignored, so once a selection is set it cannot be cleared with
     * -1.
     */
    public void setSelectedPosition(int position) {
        if (position < 0 || position >= getData().size()) {
            return;
        }
        int last = selectedPosition;
        if (last >= 0){
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AspectRatioInfo item) {
        ImageView view = helper.getView(R.id.rb);
        //第一项的图标加内边距
        if (helper.getAdapterPosition() == 0) {
            // Half of the dimension, truncated to whole pixels, is applied on all four sides.
            int padding = (int) (mContext.getResources().getDimension(R.dimen.po) / 2f);
            view.setPadding(padding, padding, padding, padding);
        } else {
            // Rows recycled from position 0 still carry that padding, so it is reset here.
            if (view.getPaddingLeft() != 0) {
                view.setPadding(0, 0, 0, 0);
            }
        }
        ImageUtils.load(mContext, item.icon, view);
        helper.setText(R.id.ae8, item.title);
        View wrapper = helper.getView(R.id.ai4);
        // Because the check is greater than 0, row 0 never shows the wrapper, even when it is
        // selected.
        if (selectedPosition > 0 && helper.getAdapterPosition() == selectedPosition) {
            wrapper.setVisibility(View.VISIBLE);
        } else {
            if (wrapper.getVisibility() == View.VISIBLE) {
                wrapper.setVisibility(View.INVISIBLE);
            }
        }
    }
}

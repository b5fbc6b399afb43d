/*
 * Binds each adjustment entry to a row that shows its cover as a checkbox background and its name.
 * The row whose adapter position matches the inherited selection is checked and uses one text
 * color; every other row is unchecked and uses another.
 */
package com.veltatix.myvideo.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.veltatix.third.adpater.BaseViewHolder;

import story.presenter.AdjustItem;

public class AdjustAdapter extends BaseSelectAdapter<AdjustItem> {

    public AdjustAdapter() {
        super(R.layout.lx);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdjustItem item) {
        CheckBox imageView = helper.getView(cn.prime.story.android.R.id.icon);
        TextView textView = helper.getView(R.id.a02);
        imageView.setBackgroundResource(item.getCoverId());
        // The checkbox takes no clicks of its own, so its checked state changes only here, when
        // the selection triggers a rebind.
        imageView.setClickable(false);
        textView.setText(item.getName());
        if(getSelectedPosition() == helper.getAdapterPosition()){
            imageView.setChecked(true);
            textView.setTextColor(mContext.getResources().getColor(R.color.g));
        } else {
            imageView.setChecked(false);
            textView.setTextColor(mContext.getResources().getColor(R.color.li));
        }
    }

}

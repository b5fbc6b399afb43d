/*
 * Shows local media in sections: header rows with a title, and media rows with a thumbnail, an
 * optional duration label and a selection marker. Media rows get a fixed height given at
 * construction, applied when their holder is made. toggleSelection keeps one index in
 * selectedPosition and flips the isSelected flag on the MediaData itself, so the binding code only
 * reads that flag back.
 */
package com.veltatix.myvideo.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prime.story.android.R;

import com.veltatix.base.bean.MediaData;
import com.veltatix.base.bean.MediaSection;
import com.veltatix.base.utils.ImageUtils;
import com.veltatix.base.utils.TimeUtils;
import com.veltatix.third.adpater.BaseSectionQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

public class MaterialSelectAdapter extends BaseSectionQuickAdapter<MediaSection, BaseViewHolder> {
    /**
     * Index of the last row toggled on, or -1 when none is.
     */
    private int selectedPosition = -1;
    private int imageHeight;

    public MaterialSelectAdapter(int imageHeight) {
        super(R.layout.ez, R.layout.ex, null);
        this.imageHeight = imageHeight;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Only view type 0 gets the fixed height. A freshly inflated view has not been laid out,
        // so its height is normally 0 and the height is applied unless imageHeight is also 0.
        if (viewType == 0){
            if (holder.itemView.getHeight() != imageHeight){
                //按构造时传入的高度设置itemView的layout_height
                applyImageHeight(holder.itemView);
            }
        }
        return holder;
    }

    private void applyImageHeight(View itemView) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Uses match-parent width params when the inflated view has none, so the height can still
        // be set.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = imageHeight;
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Out-of-range positions are ignored. Picking a new row first flips the old row's flag back
     * and redraws it, skipping header rows. Picking the same row again flips its flag off and
     * resets the index to -1. Example: with row 3 selected, toggling 5 flips 3 and then 5 and
     * stores 5; toggling 5 again flips 5 and stores -1.
     */
    public void toggleSelection(int position, MediaData data) {
        if (position < 0 || position >= getData().size()) {
            return;
        }
        if (selectedPosition >= 0) {
            if (position != selectedPosition) {
                MediaSection lastSelected = (MediaSection) getItem(selectedPosition);
                if (lastSelected != null && !lastSelected.header){
                    lastSelected.data.setSelected(!lastSelected.data.isSelected());
                }
                notifyItemChanged(selectedPosition);
            }
        }
        data.setSelected(!data.isSelected());
        if (selectedPosition == position){
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyItemChanged(position);
    }

    @Override
    protected void convertHead(@NonNull BaseViewHolder helper, MediaSection item) {
        bindSectionHeader(helper, item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MediaSection item) {
        bindMedia(helper, item);
    }

    protected void bindMedia(BaseViewHolder helper, MediaSection item) {
        MediaData data = item.data;
        ImageView imageView = helper.getView(R.id.si);
        ImageUtils.load(mContext, "file://"+data.getPath(),imageView);
        TextView duration = helper.getView(R.id.adt);
        // Type 1 shows the duration, converted from milliseconds to whole seconds, so 65432
        // becomes 65. Type 2 hides it, and any other type leaves the label as it was.
        if (data.getType() == 1) {
            if (duration.getVisibility() != View.VISIBLE){
                duration.setVisibility(View.VISIBLE);
            }
            duration.setText(TimeUtils.formatDuration((int) (data.getDuration() / 1000L)));
        } else if (data.getType() == 2) {
            if (duration.getVisibility() == View.VISIBLE){
                duration.setVisibility(View.INVISIBLE);
            }
        }

        TextView selectIndex = helper.getView(R.id.afx);
        if (data.isSelected()){
            if (selectIndex.getVisibility() != View.VISIBLE){
                selectIndex.setVisibility(View.VISIBLE);
            }
        } else {
            if (selectIndex.getVisibility() == View.VISIBLE){
                selectIndex.setVisibility(View.INVISIBLE);
            }
        }

        // The index text is written only when it is 0 or more; otherwise the label keeps its
        // earlier text.
        if (data.getSelectedIndex() >= 0){
            selectIndex.setText(""+data.getSelectedIndex());
        }
    }

    protected void bindSectionHeader(BaseViewHolder helper, MediaSection item) {
        helper.setText(R.id.abs, item.title);
    }
}

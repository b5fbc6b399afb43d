/*
 * Multi-type list adapter for navigation items. Type 0 rows are icon-and-title cells whose width
 * is an even share of the container, and type 1 rows are title chips sized by their item and
 * coloured by selection. setNewData recomputes the shared cell width before the data reaches the
 * base adapter, and onBindViewHolder applies it to type 0 views. setSelectedPosition tracks one
 * selected position and refreshes the old and new rows so that convertItem recolours them.
 */
package com.veltatix.base.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.base.bean.navigation.NavigationItem;
import com.veltatix.base.utils.ListUtils;
import com.veltatix.third.adpater.BaseMultiItemQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;
import cn.prime.story.android.R;

import java.util.List;

public class NavigationAdapter extends BaseMultiItemQuickAdapter {
    /**
     * -1 means no row is selected yet.
     */
    private int selectedPosition = -1;
    /**
     * Shared width of every type 0 cell, recomputed on each non-empty setNewData.
     */
    private int itemWidth;
    private int containerWidth;
    private int spacing;

    private int maxVisibleCount;

    public NavigationAdapter(int containerWidth, int spacing, int maxVisibleCount) {
        super(null);
        addItemType(0, R.layout.item_navigation_default);
        addItemType(1, R.layout.item_navigation_ratio);
        this.containerWidth = containerWidth;
        this.spacing = spacing;
        this.maxVisibleCount = maxVisibleCount;
    }

    @Override
    public void setNewData(List data) {
        // Null or empty data keeps the previous itemWidth.
        if (data != null && !data.isEmpty()) {
            if (data.size() >= maxVisibleCount) {
                // Example: containerWidth 1000, spacing 10 and maxVisibleCount 4 with 6 items give
                // (1000-40)/4 = 240; with 2 items the else branch gives (1000-20)/2 = 490.
                itemWidth = (containerWidth - spacing * maxVisibleCount) / maxVisibleCount;
            } else {
                itemWidth = (containerWidth - spacing * data.size()) / data.size();
            }
        }
        super.setNewData(data);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        if (viewType == 1) {
            // Type 1 views get the drawable from ListUtils.createDrawable(15, …) once, at
            // creation, rather than on every bind.
            baseViewHolder.setBackground(R.id.tv_title,
                    ListUtils.createDrawable(15, mContext.getResources().getColor(R.color.black_2122)));
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == 0) {
            // Only type 0 views are resized, and only when their width differs; a view not yet
            // laid out reports 0, so its first bind sets the width. Both paths end in the base
            // bind.
            if (holder.itemView.getWidth() != itemWidth) {
                applyItemWidth(holder.itemView);
            } else {
                super.onBindViewHolder(holder, position);
                return;
            }
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * 设置item宽度
     *
     * @param child
     */
    private void applyItemWidth(View child) {

        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            // The width is overwritten right after.
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = itemWidth;
        child.setLayoutParams(layoutParams);

    }

    /**
     * indexOf returns -1 for an item not in the list, which setSelectedPosition ignores, so the
     * current selection is returned.
     */
    public int indexOfItem(NavigationItem item) {
        return setSelectedPosition(getData().indexOf(item));
    }

    /**
     * Returns the new position, or the unchanged current selection when the position is out of
     * range; on change it refreshes both the old row and the new one.
     */
    public int setSelectedPosition(int position) {
        if (this.selectedPosition == position) {
            return position;
        }
        if (position >= 0 && position < getData().size()) {
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = position;
            notifyItemChanged(position);
        }
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (NavigationItem) item);
    }

    protected void convertItem(BaseViewHolder helper, NavigationItem item) {
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        // A positive titleId is treated as a string resource; otherwise the plain title is shown.
        if (item.getTitleId() > 0) {
            tvTitle.setText(item.getTitleId());
        } else {
            tvTitle.setText(item.getTitle());
        }
        if (item.getItemType() == 0) {
            ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
            ivIcon.setImageResource(item.getIconId());
            if (item.isEnabled()) {
                tvTitle.setAlpha(1f);
                ivIcon.setImageAlpha(255);
            } else {
                // Disabled items are half transparent: text alpha 0.5 and image alpha 127 (255/2
                // with integer division).
                tvTitle.setAlpha(0.5f);
                ivIcon.setImageAlpha(255 / 2);
            }
        } else if (item.getItemType() == 1) {
            // Width and height are set only on a mismatch.
            if (tvTitle.getWidth() != item.getWidth()) {
                tvTitle.setWidth(item.getWidth());
            }
            if (tvTitle.getHeight() != item.getHeight()) {
                tvTitle.setHeight(item.getHeight());
            }
            // The selection colour depends on comparing the holder's adapter position with
            // selectedPosition.
            if (helper.getAdapterPosition() == selectedPosition) {
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.red_ff365));
            } else {
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.white_8));
            }
        }
    }
}

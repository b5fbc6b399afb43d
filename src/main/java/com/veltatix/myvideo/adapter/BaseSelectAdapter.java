/*
 * Keeps a single selected position for subclasses to compare with a holder's position in convert,
 * and redraws the affected rows whenever it changes.
 */
package com.veltatix.myvideo.adapter;

import com.veltatix.base.utils.ListUtils;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

import java.util.List;

public abstract class BaseSelectAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private int selectedPosition = -1;

    public BaseSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // The old row is redrawn only if it is a valid index and differs from the new one. For
        // example, moving from 2 to 5 redraws rows 2 and 5, while choosing 5 again redraws only
        // row 5.
        if (ListUtils.isValidIndex(this.selectedPosition, getData()) &&
                this.selectedPosition != selectedPosition) {
            notifyItemChanged(this.selectedPosition);
        }
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
    }

    public T getItemAt(int position) {
        return getItem(position);
    }

    public void setItems(List<T> items) {
        setNewData(items);
    }
}

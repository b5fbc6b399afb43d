/*
 * Holds the item list and one change callback, which TagFlowLayout installs through
 * setOnDataChanged; notifyDataChanged does nothing before that.
 */
package com.garrilia.story.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a TagFlowLayout its tags; notifyDataChanged makes the layout build them again.
 */
public abstract class BaseFlowAdapter<T> {
    private final List<T> data;
    private Runnable onDataChanged;

    public BaseFlowAdapter(List<T> data) {
        // The given list is kept, not copied, so edits to it show up after notifyDataChanged; null
        // becomes an empty list.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public abstract View getView(FlowLayout parent, int position, T item);

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }
}

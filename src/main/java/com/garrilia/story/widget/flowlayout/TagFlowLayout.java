/*
 * Rebuilds every child view from the adapter whenever the adapter reports a change, one child per
 * item in adapter order, and forwards view clicks with the item's position.
 */
package com.garrilia.story.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose tags come from a BaseFlowAdapter and report taps.
 */
public class TagFlowLayout extends FlowLayout {
    private BaseFlowAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseFlowAdapter<?> adapter) {
        this.adapter = adapter;
        // The adapter holds only one callback, so attaching it to another layout leaves this one
        // unnotified.
        adapter.setOnDataChanged(this::buildTags);
        buildTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public View getTagView(int position) {
        // A child's index equals its item position only while every child comes from buildTags.
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }

    /** The tag's left edge in this layout, 0 when there is no such tag. */
    public int getTagLeft(int position) {
        View tag = getTagView(position);
        return tag == null ? 0 : tag.getLeft();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void buildTags() {
        removeAllViews();
        BaseFlowAdapter tags = adapter;
        for (int i = 0; i < tags.getCount(); i++) {
            View view = tags.getView(this, i, tags.getItem(i));
            final int position = i;
            view.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    // The listener is read at click time, so it may be set after setAdapter; the
                    // boolean it returns is not used.
                    onTagClickListener.onTagClick(v, position, this);
                }
            });
            addView(view);
        }
    }
}

// Stand-in for the maker's vendored BaseRecyclerViewAdapterHelper 2.x fork (com.veltatix.third, not served):
// an adapter of items and section headers, each kind with its own layout.
package com.veltatix.third.adpater;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * SectionEntity is an interface in this stub, whereas in BaseRecyclerViewAdapterHelper it is a
 * class carrying an isHeader field and the wrapped item.
 */
public abstract class BaseSectionQuickAdapter<T extends BaseSectionQuickAdapter.SectionEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private static final int SECTION_HEADER_VIEW = 0x00000444;
    private final int sectionHeadResId;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item != null && item.isHeader() ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? sectionHeadResId : super.getLayoutId(viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            convertHead(holder, getItem(position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    protected abstract void convertHead(K helper, T item);

    public interface SectionEntity {
        boolean isHeader();
    }
}

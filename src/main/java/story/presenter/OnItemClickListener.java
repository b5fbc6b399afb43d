/*
 * Callback for a click on an item view of a BaseQuickAdapter.
 */
package story.presenter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    void onItemClick( BaseQuickAdapter baseQuickAdapter, View view, int i);
}

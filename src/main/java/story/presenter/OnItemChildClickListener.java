/*
 * Callback for a click on a child view within a BaseQuickAdapter item.
 */
package story.presenter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener {
    void onItemChildClick( BaseQuickAdapter baseQuickAdapter, View view, int i);
}

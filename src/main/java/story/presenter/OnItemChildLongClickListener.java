/*
 * Callback for a long click on a child view within an adapter item; it returns a boolean result.
 */
package story.presenter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildLongClickListener {
    boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i);
}

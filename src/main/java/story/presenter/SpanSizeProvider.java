/*
 * Gives the grid span count an item takes, from its view type and position.
 */
package story.presenter;

import androidx.recyclerview.widget.GridLayoutManager;

public interface SpanSizeProvider {
    int getSpanSize( GridLayoutManager gridLayoutManager, int viewType, int position);
}

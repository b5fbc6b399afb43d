/*
 * Callbacks for list items being added, moved or removed, each given the view holder and its
 * adapter position.
 */
package story.presenter;

import androidx.recyclerview.widget.RecyclerView;

public interface DiffListener {
    void onItemAdded( RecyclerView.ViewHolder viewHolder,  int position);

    void onItemMoved( RecyclerView.ViewHolder viewHolder,  int position,  RecyclerView.ViewHolder target,  int targetPosition);

    void onItemRemoved( RecyclerView.ViewHolder viewHolder,  int position);
}

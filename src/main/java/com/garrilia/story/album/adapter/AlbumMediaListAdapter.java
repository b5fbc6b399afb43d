/*
 * Binds a grid of media items for an album picker: camera-flagged items become a tag-tip header
 * row and all other items become MediaGrid cells. A cell tap goes through onItemClick, which
 * rejects unselectable or over-limit items, previews an already selected item in multi mode, or
 * toggles the item in the shared SelectionManager. When the action listener approves that toggle,
 * it also bumps a per-URI counter kept in AlbumSelectActivity's name-index map. That map and the
 * manager together set each cell's checked, enabled and number state on rebind, so most changes
 * end with notifyDataSetChanged.
 */
package com.garrilia.story.album.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.album.loader.Album;
import com.garrilia.story.album.loader.IncapableTip;
import com.garrilia.story.album.loader.Item;
import com.garrilia.story.album.loader.SelectionManager;
import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.album.widget.MediaGrid;
import com.garrilia.story.base.adapter.BaseAdapter;
import com.garrilia.story.bean.Tag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import story.presenter.BuildConfig;
import story.presenter.ToastUtils;

public class AlbumMediaListAdapter extends BaseAdapter<Item, RecyclerView.ViewHolder> implements MediaGrid.OnMediaGridClickListener {

    private OnMediaActionListener clickListener;
    /**
     * Cell width in pixels, computed on the first bind and reused while it is non-zero.
     */
    private int itemWidth;
    private final Drawable placeholderDrawable;
    private OnSelectionChangedListener mediaListener;
    private OnPreviewListener previewListener;
    private final SelectionManager selectionManager;
    /**
     * Its layout manager must be a GridLayoutManager, because getItemWidth casts it to read the
     * span count.
     */
    private RecyclerView recyclerView;
    /**
     * Picks show mode 1 only when multiMode is false.
     */
    private boolean singleMode;
    //最大能选的数量已达到最大阈值
    private boolean limitReached;
    /**
     * When true, cells use show mode 2, which shows a selection number, and taps on selected items
     * open a preview instead of toggling.
     */
    private boolean multiMode;
    //只能选择符合条件的Item
    private boolean onlySelectable;
    private Context context;
    /**
     * The adapter's own list of tags; the header text depends on its size, and the header's clear
     * button empties it.
     */
    private ArrayList<Tag> tagList = new ArrayList<>();

    Date currentDate = new Date();
    Calendar calendar = Calendar.getInstance();
    Calendar  cal1 = Calendar.getInstance();


    public AlbumMediaListAdapter(Context context, SelectionManager selectionManager,
                                 RecyclerView recyclerView, boolean singleMode, List<Tag> tagList,
                                 boolean multiMode, boolean limitReached, boolean onlySelectable) {
        super(context);
        this.context = context;
        this.selectionManager = selectionManager;
        this.placeholderDrawable = context.getDrawable(R.drawable.jv);
        this.recyclerView = recyclerView;
        this.singleMode = singleMode;
        this.multiMode = multiMode;
        this.limitReached = limitReached;
        this.onlySelectable = onlySelectable;
        this.tagList.clear();
        // A null or empty tag list leaves this list empty, which collapses the tip header when it
        // is bound.
        if (tagList != null && tagList.size() > 0) {
            this.tagList.addAll(tagList);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // 3 为提示头
        if (viewType == 3) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View v = layoutInflater.inflate(R.layout.fz, parent, false);

            return new AlbumMediaListAdapter.TipsViewHolder(v);
        }
        // Every other view type, including 4 for videos and 2 for other media, gets a MediaGrid
        // cell.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.iv, parent, false);
        GridViewHolder holder = new GridViewHolder(root);
        // Mode precedence is multi (2), then single (1), then 3; bindGridState shows numbers only
        // in mode 2.
        if (multiMode) {
            holder.mediaGrid.setShowMode(2);
        } else if (singleMode) {
            holder.mediaGrid.setShowMode(1);
        } else {
            holder.mediaGrid.setShowMode(3);
        }
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GridViewHolder) {
            GridViewHolder gridHolder = (GridViewHolder) holder;
            Item item = getItems().get(position);
            // Width and placeholder are set before bind; the select index passed to bind comes
            // from the URI map and is -1 when there is no entry.
            gridHolder.mediaGrid.setGridItemInfo(new MediaGrid.GridItemInfo(
                    getItemWidth(gridHolder.mediaGrid.getContext()), placeholderDrawable,
                    false,holder));
            gridHolder.mediaGrid.bind(item, position, getSelectedIndex(item));
            gridHolder.mediaGrid.setOnMediaGridClickListener(this);
            // Runs last, so the check, enabled and number state come from the manager as it stands
            // at bind time.
            bindGridState(item, gridHolder.mediaGrid);

        } else if (holder instanceof TipsViewHolder) {
            TipsViewHolder tipsViewHolder = (TipsViewHolder) holder;
            if (BuildConfig.DEBUG) {
                Log.d("AlbumMediaListAdapter", "onBindViewHolder -> TipsHeaderViewHolder tagListSize = " + tagList.size());
            }

            // 第一个view为类别提示
            if (tagList.isEmpty()) {
                // An empty list hides the header by giving it zero height rather than removing the
                // row, so the positions of the media cells do not shift.
                ViewGroup.LayoutParams params = tipsViewHolder.itemView.getLayoutParams();
                params.height = 0;
                tipsViewHolder.itemView.setLayoutParams(params);
            } else if (tagList.size() == 1) {
                if (BuildConfig.DEBUG) {
                    Log.i("AlbumMediaListAdapter", "tagInfo0 = "+tagList.get(0).getText());
                }

                // With exactly one tag, its text fills string a1t.
                tipsViewHolder.tipsText.setText(context.getString(R.string.a1t, tagList.get(0).getText()));
            } else {
                if (BuildConfig.DEBUG) {
                    Log.i("AlbumMediaListAdapter", "tagInfo0 = "+tagList.get(0).getText());
                    Log.i("AlbumMediaListAdapter", "tagInfo1 = "+tagList.get(1).getText());
                }

                // With two or more tags, only the first two texts fill a1u, so any further tags
                // are not shown.
                tipsViewHolder.tipsText.setText(context.getString(R.string.a1u, tagList.get(0).getText(), tagList.get(1).getText()));
            }


            tipsViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only position 0 is refreshed, so the header is expected at the top; the
                    // action listener is then told that the tags were cleared.
                    tagList.clear();
                    notifyItemChanged(0);
                    clickListener.onTagsCleared();
                }
            });
        }

    }

    /**
     * Selected cells are enabled and checked, and in mode 2 they also show the manager's index for
     * the item. When the manager is full, unselected cells are disabled and cleared. Otherwise
     * they are enabled, unchecked and show no number.
     */
    private void bindGridState(Item item, MediaGrid mediaGrid) {
        if (selectionManager.isSelected(item)) {
            if (2 == mediaGrid.getShowMode()) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(true);
                mediaGrid.setSelectNum(String.valueOf(selectionManager.indexOf(item)));
            } else {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(true);
            }
        } else if (selectionManager.isFull()) {
            mediaGrid.setCheckEnabled(false);
            mediaGrid.setChecked(false);
            mediaGrid.setSelectNum("");
        } else {
            mediaGrid.setCheckEnabled(true);
            mediaGrid.setChecked(false);
            mediaGrid.setSelectNum("");
        }
    }

    /**
     * Read only by onItemClick; changing it does not rebind any cells.
     */
    public void setLimitReached(boolean limitReached) {
        this.limitReached = limitReached;
    }

    /**
     * The checks run in order: in onlySelectable mode an unselectable item shows tip a1v, and
     * while the limit flag is set any selectable item shows a1p. Both cases return without
     * changing the selection.
     */
    @Override
    public void onItemClick(ImageView imageView, Item item, RecyclerView.ViewHolder holder, final int position) {
        //无法选中情况下
        if (onlySelectable && !item.isSelectable()) {
            ToastUtils.showToast(getContext(), R.string.a1v, Toast.LENGTH_SHORT);
            return;
        }
        //最大选中项目
        if (limitReached && item.isSelectable()) {
            ToastUtils.showToast(getContext(), R.string.a1p, Toast.LENGTH_SHORT);
            return;
        }
        //多选 && 已经选中 预览
        if (multiMode && selectionManager.isSelected(item)) {
            if (previewListener != null) {
                previewListener.onPreview(item);
            }
        } else {
            //单选或未选中，添加或删除
            toggleItem(item, holder.itemView.getContext(), false);
            if (clickListener != null) {
                if (clickListener.onSelectionClick(imageView, null, item, position)) {
                    updateSelection(item, true);
                }
            }
        }
    }

    /**
     * Looks up the counter for the item's URI string in the activity's shared map and reports a
     * missing entry as -1.
     */
    private int getSelectedIndex(Item item) {
        Integer index = AlbumSelectActivity.Companion.getNameIndexMap().get(item.uri.toString());
        return null == index ? -1 : index;
    }

    /**
     * 更新选中计数
     *
     * @param item
     * @param operation true 选中, false 取消选中
     */
    private void updateSelection(Item item, boolean operation) {

        // With no entry, the counter becomes 1 whatever the operation. An entry of 2 becomes 3 on
        // select or 1 on deselect. Deselecting an entry of 0 stores -1, which getSelectedIndex
        // then treats like no entry.
        int mapIndex = getSelectedIndex(item);
        int newMapIndex = 0;
        if (mapIndex > -1) {
            if (operation) {
                newMapIndex = mapIndex + 1;
                //达到上限时设置上限标记
                if (selectionManager.isFull()) {
                    // The activity's float-clicked flag is raised only when the manager is full
                    // after a select, and it is cleared on any deselect of an existing entry.
                    AlbumSelectActivity.Companion.setItemFloatClicked(true);
                }
            } else {
                newMapIndex = mapIndex - 1;
                AlbumSelectActivity.Companion.setItemFloatClicked(false);
            }
        } else {
            newMapIndex = 1;
            if (selectionManager.isFull()) {
                AlbumSelectActivity.Companion.setItemFloatClicked(true);
            }
        }

        AlbumSelectActivity.Companion.getNameIndexMap().put(item.uri.toString(), newMapIndex);
        // A full refresh is used because reaching or leaving the full state changes the enabled
        // state of every cell, not just this one.
        notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(ImageView imageView, Item item, RecyclerView.ViewHolder holder, final int position) {
        if (clickListener != null) {
            clickListener.onSelectionLongClick(imageView, null, item, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Camera items map to type 3, the tip header; videos map to 4 and everything else to 2,
        // and createItemViewHolder builds both of those as grid cells.
        return getItems().get(position).isCamera() ? 3 : getItems().get(position).isVideo() ?
                4 : 2;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.mediaListener = listener;
    }

    public void setOnMediaActionListener(OnMediaActionListener listener) {
        this.clickListener = listener;
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.previewListener = listener;
    }

    /**
     * Splits the screen width into spanCount columns after taking out spanCount - 1 gaps of dimen
     * a7z. For example, a 1080 px screen, 4 spans and a 6 px gap give (1080 - 18) / 4 = 265 px
     * with integer division.
     */
    private int getItemWidth(Context context) {
        // Zero means not yet computed, so later changes to the span count or screen width are not
        // picked up.
        if (itemWidth == 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int availableWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.a7z)
                    * (spanCount - 1);
            itemWidth = availableWidth / spanCount;
            itemWidth = (int) (1f * itemWidth);
        }
        return itemWidth;
    }

    /**
     * Entry point for outside callers: it toggles the item with the given flag, then always
     * decrements its counter through updateSelection(item, false).
     */
    public void selectItem(Item item, Context context, Boolean deleteLocalFile) {
        toggleItem(item, context, deleteLocalFile);
        updateSelection(item, false);
    }

    /**
     * An unselected item is added only if the selectability check passes; the grid then refreshes
     * and the selection listener gets false. The selected branch refreshes and reports true.
     */
    private void toggleItem(Item item, Context context, Boolean deleteLocalFile) {
        if (selectionManager.isSelected(item)) {
            if (deleteLocalFile) {
                selectionManager.removeItem(item);
            } else{
                deleteItemFile(context, item);
            }
            notifyDataSetChanged();
            if (mediaListener != null) {
                mediaListener.onSelectionChanged(item, true);
            }
        } else {
            boolean ok = deleteItemFile(context, item);
            if (ok) {
                selectionManager.addItem(item);
                notifyDataSetChanged();
                if (mediaListener != null) {
                    mediaListener.onSelectionChanged(item, false);
                }
            }
        }
    }

    /**
     * 检查能否选中，并提示不能选中的原因
     *
     * @param item
     * @return 可以选中时为 true
     */
    private boolean deleteItemFile(Context context, Item item) {
        // IncapableTip.show receives the cause on every call, including when it is null.
        IncapableTip incapable = selectionManager.checkIncapableCause(item);
        IncapableTip.show(context, incapable);
        return null == incapable;
    }

    /**
     * onSelectionClick's return value decides whether the adapter counts the tap in the URI map.
     * The adapter passes null for the album argument in both calls. onTagsCleared fires after the
     * header's tags are cleared.
     */
    public interface OnMediaActionListener {

        boolean onSelectionClick(View view, Album album, Item item, int position);

        void onSelectionLongClick(View view, Album album, Item item, int position);

        void onTagsCleared();
    }

    /**
     * operation is true when an already selected item was toggled and false when an item was
     * added.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(Item item, boolean operation);
    }

    public interface OnPreviewListener {
        void onPreview(Item item);
    }

    /**
     * The inflated root must itself be a MediaGrid, because it is cast directly.
     */
    private static class GridViewHolder extends RecyclerView.ViewHolder {

        public MediaGrid mediaGrid;

        GridViewHolder(View itemView) {
            super(itemView);
            mediaGrid = (MediaGrid) itemView;
        }
    }

    private static class TipsViewHolder extends RecyclerView.ViewHolder {
        private TextView tipsText;
        private ImageView clearButton;

        TipsViewHolder(View itemView) {
            super(itemView);
            tipsText = itemView.findViewById(R.id.xy);
            clearButton = itemView.findViewById(R.id.x6);
        }
    }

}

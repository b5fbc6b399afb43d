/*
 * Shows album names as a row of tabs. The selected position has a white 16 sp title with its
 * indicator visible, and the others are dimmed at 14 sp. A tab tap records the old and new
 * positions, refreshes just those two rows and notifies the listener, but only when the selection
 * actually changes. setSelectedPositionAndRefresh moves the highlight with a full refresh and no
 * listener call.
 */
package com.garrilia.story.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.album.loader.Album;
import com.garrilia.story.base.adapter.BaseAdapter;

public final class AlbumTabAdapter extends BaseAdapter<Album, RecyclerView.ViewHolder> {

    private OnTabSelectedListener listener;
    /**
     * Defaults to 0, so the first tab is highlighted until a tap or an explicit set.
     */
    private int selectedPosition;
    /**
     * Updated only by tab taps; setSelectedPositionAndRefresh leaves it unchanged.
     */
    private int previousPosition;
    private int tabMode;
    /**
     * Recomputed on every tap as whether the position changed; it stays true until the first tap.
     */
    private boolean notifyOnSelect;

    /**
     * Interface definition for a callback to be invoked when a album tab is selected.
     */
    public interface OnTabSelectedListener {

        /**
         * @param position 当前选中的位置
         */
        void onTabSelected(Album item, int position);

    }

    public AlbumTabAdapter(Context context, OnTabSelectedListener listener){
        super(context);
        this.listener = listener;
        this.tabMode = 1;
        this.notifyOnSelect = true;
    }

    public final OnTabSelectedListener getListener(){
        return this.listener;
    }

    public final void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final void setPreviousPosition(int position){
        this.previousPosition = position;
    }

    public final int getPreviousPosition() {
        return this.previousPosition;
    }

    public final void setTabMode(int tabMode) {
        this.tabMode = tabMode;
    }

    public final void setNotifyOnSelect(boolean notifyOnSelect) {
        this.notifyOnSelect = notifyOnSelect;
    }

    public final boolean isNotifyOnSelect() {
        return this.notifyOnSelect;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = this.getInflater();
        View view = inflater.inflate(R.layout.km, parent, false);
        return (RecyclerView.ViewHolder) (new AlbumTabAdapter.TabViewHolder(view));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        TabViewHolder hold = (TabViewHolder)holder;
        Album item = getItems().get(position);

        if(this.selectedPosition == position){
            hold.getTitleView().setTextColor(0XFFFFFFFF);
            hold.getTitleView().setTextSize(16.0F);
            hold.getIndicatorView().setVisibility(View.VISIBLE);
        }else{
            // An alpha of 0x66 over white gives unselected titles roughly 40% opacity.
            hold.getTitleView().setTextColor(0X66FFFFFF);
            hold.getTitleView().setTextSize(14.0F);
            hold.getIndicatorView().setVisibility(View.GONE);
        }

        hold.getTitleView().setText(item.getDisplayName(this.getContext()));

        // The handler keeps the position value from this bind.
        hold.itemView.setOnClickListener(view -> onTabClicked(this, position, item, view));
    }

    /**
     * Both bounds checks use <= getItemCount(), so a position equal to the count passes.
     */
    private static final void onTabClicked(final AlbumTabAdapter this$0, final int $position, final Album $item, View view){

        if(this$0.getSelectedPosition() <= this$0.getItemCount() && $position <= this$0.getItemCount() ){
            this$0.setPreviousPosition(this$0.getSelectedPosition());
            this$0.setSelectedPosition($position);
            // Tapping the tab that is already selected makes this false, so nothing is refreshed
            // and the listener is not called; for example, previous 2 and tapped 2.
            this$0.setNotifyOnSelect(this$0.getPreviousPosition() != this$0.getSelectedPosition());

            if(this$0.isNotifyOnSelect()){
                // Both rows are refreshed so the old tab loses its highlight and the new one gains
                // it, before the listener runs.
                this$0.notifyItemChanged(this$0.getPreviousPosition());
                this$0.notifyItemChanged(this$0.getSelectedPosition());
                if(this$0.getListener() != null){
                    this$0.getListener().onTabSelected($item, $position);
                }
            }
        }

    }

    /**
     * Unlike a tap, this does not touch previousPosition or notifyOnSelect and does not call the
     * listener.
     */
    public final void setSelectedPositionAndRefresh(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    private static final class TabViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private View indicatorView;

        public TabViewHolder(View itemView) {
            super(itemView);
            // The title is cast from view agi, so that view must be a TextView.
            View tabView = itemView.findViewById(R.id.agi);
            this.titleView = ((TextView)tabView);
            // The indicator view id comes from the org.brilaria.module R class, not from this app's
            // R.
            View lineView = itemView.findViewById(org.brilaria.module.R.id.line);
            this.indicatorView = lineView;
        }

        public final TextView getTitleView(){
            return titleView;
        }

        public final View getIndicatorView(){
            return indicatorView;
        }
    }

}

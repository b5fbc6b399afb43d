/*
 * Offers six caption positions as icons in a three-column grid and writes the tapped index to the
 * clip through a CaptionStylePresenter. initView builds the grid and its click handler, and
 * onLazyLoad fills it with the six drawables. A tap marks the icon, sets the alignment and tells
 * the optional StyleChangeListener. updateClip only swaps the presenter's clip, and the marked
 * icon is not recomputed from it.
 */
package com.veltatix.myvideo.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.veltatix.base.model.BaseMvpFragment;
import com.veltatix.base.model.IPresenter;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.myvideo.fragment.presenter.CaptionStylePresenter;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import common.CaptionStyleView;

public class CaptionPositionFragment extends BaseMvpFragment implements View.OnClickListener, CaptionStyleView {

    private PositionAdapter positionAdapter;

    private CaptionStyleFragment.StyleChangeListener styleListener;

    /**
     * Returns the presenter built in the two-argument constructor, so with the no-argument
     * constructor the base class receives null.
     */
    @Override
    protected IPresenter createPresenter() {
        return getPresenter();
    }

    public CaptionPositionFragment() { }

    public CaptionPositionFragment(MeicamCaptionClip srcClip, CaptionStyleFragment.StyleChangeListener listener) {
        styleListener = listener;
        presenter = new CaptionStylePresenter(srcClip);
    }

    protected CaptionStylePresenter getPresenter() {
        return (CaptionStylePresenter) presenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.ct;
    }

    @Override
    protected void initView(View view) {
        RecyclerView positionList = view.findViewById(R.id.a43);
        // Three columns over six icons gives two rows of three.
        positionList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        positionList.addItemDecoration(new ItemDecoration(0, 0, 0, (int) getContext().getResources().getDimension(R.dimen.rs)));
        positionList.setAdapter(positionAdapter = new PositionAdapter());
        setListeners();
    }

    @Override
    protected void initData() { }

    @Override
    protected void onLazyLoad() {
        if (!isReadyToLoad()) {
            return;
        }
        // This order is the contract with setAlignment: the tapped position, 0 through 5, is
        // passed on unchanged, so reordering these lines changes which alignment each icon sets.
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.gd);
        list.add(R.drawable.gc);
        list.add(R.drawable.ge);
        list.add(R.drawable.gf);
        list.add(R.drawable.gg);
        list.add(R.drawable.gb);

        positionAdapter.setNewData(list);
    }

    @Override
    public void onClick(View view) {

    }

    protected void setListeners() {
        positionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The presenter is written and the listener told even when the tap lands on the
                // icon that is already marked.
                positionAdapter.setSelectedPosition(position);
                if (presenter != null) {
                    ((CaptionStylePresenter) presenter).setAlignment(position);
                }
                if (styleListener != null) {
                    styleListener.onStyleChanged();
                }
            }
        });
    }

    public void updateClip(MeicamCaptionClip clip) {
        if (presenter == null) return;
        ((CaptionStylePresenter) presenter).setClip(clip);
    }

    /**
     * Holds drawable resource ids and uses each ImageView's selected state to show which icon is
     * marked.
     */
    private static class PositionAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        private int selectedPosition = -1;

        private PositionAdapter() {
            super(R.layout.em);
        }

        /**
         * Rebinds the old cell, then stores and rebinds the new one. Repeating the current
         * position rebinds that cell once and keeps it marked, and an out-of-range position is
         * stored but not rebound.
         */
        public void setSelectedPosition(int position) {
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
            if (selectedPosition == position) {
                return;
            }
            selectedPosition = position;
            if (selectedPosition >= 0 && selectedPosition < getData().size()) {
                notifyItemChanged(selectedPosition);
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, Integer s) {
            ImageView icon = (ImageView) holder.getView(R.id.r4);
            icon.setImageResource(s);
            // Compares adapter positions rather than items, so only the tapped cell would be
            // marked even if two cells held the same drawable id.
            boolean selected = holder.getAdapterPosition() == selectedPosition;
            icon.setSelected(selected);
        }
    }
}

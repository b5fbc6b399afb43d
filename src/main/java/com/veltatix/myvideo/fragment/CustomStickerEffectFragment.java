/*
 * Shows sticker animation choices in a five-column grid and reports the key of the chosen item to
 * a StickerNameCallback. The first grid cell opens the asset download page. On return with request
 * code 1, the fragment reloads through onLazyLoad, which asks the presenter to load stickers; the
 * list then arrives in setItems. setItems swaps the adapter data while keeping the selection on
 * the same key when that key is still present.
 */
package com.veltatix.myvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.veltatix.base.model.BaseMvpFragment;
import com.veltatix.base.utils.DisplayUtils;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.myvideo.activity.presenter.CustomStickerPresenter;
import com.veltatix.myvideo.downLoad.AssetDownloadActivity;
import com.veltatix.myvideo.fragment.adapter.StickerAnimateAdapter;
import com.veltatix.third.adpater.BaseQuickAdapter;

import java.util.List;

import story.presenter.AspectRatioInfo;
import story.presenter.ClipListView;
import story.presenter.Router;

public class CustomStickerEffectFragment extends BaseMvpFragment<CustomStickerPresenter> implements ClipListView {
    private StickerAnimateAdapter adapter;

    @Override
    protected int bindLayout() {
        return R.layout.kf;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.a43);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new StickerAnimateAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemDecoration(
                DisplayUtils.dp2px(3.0F),
                DisplayUtils.dp2px(12.0F),
                DisplayUtils.dp2px(3.0F),
                0));
        bindItemClick();
    }

    @Override
    public void onLazyLoad() {
        // Nothing is loaded until a presenter exists.
        if (!hasPresenter()) {
            return;
        }
        presenter.loadStickers();
    }

    private StickerNameCallback listener;

    public void setListener(StickerNameCallback listener) {
        this.listener = listener;
    }

    private void bindItemClick() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The first item opens the asset download page
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("title.id", R.string.ny);
                    bundle.putInt("asset.type", 12);
                    // Request code 1 is the same code onActivityResult checks to trigger a reload.
                    Router.getInstance().startActivityForResult(getActivity(), AssetDownloadActivity.class, bundle, 1);
                } else {
                    // Without a listener, a tap on a sticker changes neither the selection nor
                    // anything else.
                    if (listener != null) {
                        AspectRatioInfo data = (AspectRatioInfo) CustomStickerEffectFragment.this.adapter.getItem(position);
                        CustomStickerEffectFragment.this.adapter.setSelectedPosition(position);
                        if (data != null) {
                            listener.onNameSelected(data.getKey());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Reloads regardless of resultCode, so leaving the download page without a download
            // also refreshes the list.
            onLazyLoad();
        }
    }

    @Override
    public void setItems(List<AspectRatioInfo> items) {
        if (items == null) {
            return;
        }
        int selectedPosition = -1;
        // Position 0 is the download entry, so only a selection above it is carried over.
        if (adapter.getSelectedPosition() > 0) {
            AspectRatioInfo selectedData = (AspectRatioInfo) adapter.getItem(adapter.getSelectedPosition());
            if (selectedData != null) {
                // Finds the previously selected key in the new list; for example, a key selected
                // at position 3 that now sits at index 5 gives selectedPosition 5.
                for (int i = 0; i < items.size(); i++) {
                    AspectRatioInfo info = items.get(i);
                    if (info.getKey().equals(selectedData.getKey())) {
                        selectedPosition = i;
                        break;
                    }
                }
            }

        }
        adapter.setNewData(items);
        // Applied after setNewData because the index refers to the new list; a key that is not
        // found, or is found at index 0, is not reselected here.
        if (selectedPosition > 0) {
            adapter.setSelectedPosition(selectedPosition);
        }
    }

    /**
     * Receives the key of the tapped sticker item.
     */
    public interface StickerNameCallback {
        void onNameSelected(String fileName);
    }
}

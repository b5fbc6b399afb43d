/*
 * Non-selectable theme panel that starts with no items and gets them later through setThemes. A
 * StickerPresenter is attached, and taps are ignored.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.myvideo.adapter.ThemeAdapter;

import java.util.List;

import story.presenter.AdjustItem;
import story.presenter.BasePresenter2;
import story.presenter.BaseSelectPanel;
import story.presenter.StickerPresenter;

public class ThemePanel extends BaseSelectPanel {
    public ThemePanel(Context context) {
        super(context, null, false);
    }

    @Override
    public BaseSelectAdapter<AdjustItem> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new ThemeAdapter();
        }
        return mAdapter;
    }

    @Override
    protected void setContentText(TextView textView) {
        textView.setText(R.string.mp);
     }

    @Override

    protected BasePresenter2<? extends BaseSelectPanel> getPresenter() {
        // Each call creates and attaches a new presenter.
        StickerPresenter presenter = new StickerPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    protected void onItemClicked(AdjustItem info, int pos){

    }
    public void setThemes(List<AdjustItem> themes) {
        // Replaces the adapter's items. getAdapter must have run first so that mAdapter is not
        // null.
        mAdapter.setItems(themes);
    }
}

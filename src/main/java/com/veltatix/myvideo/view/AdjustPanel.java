/*
 * Shows adjustment items in a selectable panel with an EffectAdjustPresenter attached. Tapping an
 * item opens the seek bar and loads that item into it.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.veltatix.myvideo.adapter.AdjustAdapter;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;

import java.util.List;

import story.presenter.AdjustItem;
import story.presenter.BasePresenter2;
import story.presenter.BaseSelectPanel;
import story.presenter.EffectAdjustPresenter;

public class AdjustPanel extends BaseSelectPanel {


    public AdjustPanel(Context context, List<AdjustItem> infos, boolean selectable) {
        super(context, infos, selectable);

    }

    @Override
    public BaseSelectAdapter<AdjustItem> getAdapter() {
        // The adapter is created on the first request, and every later call returns the same
        // instance.
        if (mAdapter == null) {
            mAdapter = new AdjustAdapter();
        }
        return mAdapter;
    }

    @Override
    protected void onItemClicked(AdjustItem info, int pos) {
        if (info != null) {
            // Null items are ignored. For a real item, the seek bar is shown before setSeekPress
            // loads the item into it.
            showSeekBar();


            setSeekPress(info);


        }
    }

    @Override
    protected void setContentText(TextView textView) {
        textView.setText(R.string.yc);
    }

    @Override
    protected BasePresenter2<? extends BaseSelectPanel> getPresenter() {
        // Each call builds and attaches a new presenter instead of caching one.
        EffectAdjustPresenter presenter = new EffectAdjustPresenter();
        presenter.attachView(this);
        return presenter;
    }
}

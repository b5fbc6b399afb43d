/*
 * Non-selectable panel listing speed-curve items with a FilterPresenter2 attached. Taps are
 * ignored, and setCurve writes an edited curve back onto the selected item.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.myvideo.adapter.SpeedCurveAdapter;
import com.veltatix.myvideo.bean.CurveSpeedItem;

import java.util.List;

import story.presenter.AdjustItem;
import story.presenter.BasePresenter2;
import story.presenter.BaseSelectPanel;
import story.presenter.FilterPresenter2;

public class SpeedCurvePanel extends BaseSelectPanel {
    public SpeedCurvePanel(Context context, List<AdjustItem> infos) {
        super(context, infos, false);
    }

    @Override
    public BaseSelectAdapter<AdjustItem> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new SpeedCurveAdapter();
        }
        return mAdapter;
    }

    @Override
    protected void setContentText(TextView textView) {
        textView.setText(R.string.nh);
    }

    @Override
    protected BasePresenter2<? extends BaseSelectPanel> getPresenter() {
        FilterPresenter2 presenter = new FilterPresenter2();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    protected void onItemClicked(AdjustItem info, int pos) {

    }

    public void setCurve(String curve) {
        // mAdapter is used directly here, so getAdapter must have run before this call. The item
        // at the selected position is cast to CurveSpeedItem and its curve replaced; if no item is
        // returned, nothing changes.
        AdjustItem info = mAdapter.getItemAt(mAdapter.getSelectedPosition());
        if (info != null) {
            ((CurveSpeedItem) info).setCurve(curve);
        }
    }
}

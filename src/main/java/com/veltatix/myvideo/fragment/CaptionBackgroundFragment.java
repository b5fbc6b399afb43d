/*
 * Edits one caption's background through a CaptionStylePresenter that holds the caption: a 0..100
 * seek bar sets the opacity and a reset button clears the background. The view is built in code,
 * so bindLayout returns 0, and onCreateView must create alphaBar before initView attaches its
 * listener. The bar is refreshed from the presenter on data load, on lazy load and when another
 * caption is set.
 */
package com.veltatix.myvideo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltatix.base.model.BaseMvpFragment;
import com.veltatix.base.model.IPresenter;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.myvideo.fragment.presenter.CaptionStylePresenter;

import cn.prime.story.android.R;
import common.CaptionStyleView;

/**
 * Style page of a caption's background: its opacity, and a button that clears it.
 */
public class CaptionBackgroundFragment extends BaseMvpFragment implements CaptionStyleView {
    private SeekBar alphaBar;

    /**
     * This constructor leaves presenter null, so every action below checks for it and the bar
     * stays at 0.
     */
    public CaptionBackgroundFragment() {
    }

    public CaptionBackgroundFragment(MeicamCaptionClip clip) {
        presenter = new CaptionStylePresenter(clip);
    }

    private CaptionStylePresenter stylePresenter() {
        return (CaptionStylePresenter) presenter;
    }

    @Override
    protected IPresenter createPresenter() {
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        alphaBar = new SeekBar(inflater.getContext());
        alphaBar.setMax(100);
        column.addView(alphaBar);
        TextView clear = new TextView(inflater.getContext());
        clear.setText(R.string.editor_reset);
        clear.setOnClickListener(v -> {
            if (presenter != null) {
                stylePresenter().clearBackground();
                // Setting the bar in code calls onProgressChanged with fromUser false, and the
                // listener ignores that, so no alpha is written after the clear.
                alphaBar.setProgress(0);
            }
        });
        column.addView(clear);
        return column;
    }

    @Override
    protected int bindLayout() {
        return 0;
    }

    @Override
    protected void initView(View rootView) {
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user reach the presenter; values set by showAlpha or the reset
                // are ignored here.
                if (fromUser && presenter != null) stylePresenter().setBackgroundAlphaValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void initData() {
        showAlpha();
    }

    @Override
    protected void onLazyLoad() {
        showAlpha();
    }

    private void showAlpha() {
        // alphaBar is null until onCreateView has run, so a load before that leaves the page
        // untouched.
        if (presenter != null && alphaBar != null) {
            // The presenter's value is scaled by 100 and truncated, e.g. 0.359 shows as 35.
            alphaBar.setProgress((int) (stylePresenter().getBackgroundAlpha() * 100));
        }
    }

    /** Works on another caption from now on. */
    public void updateClip(MeicamCaptionClip clip) {
        if (presenter == null) return;
        stylePresenter().setClip(clip);
        showAlpha();
    }
}

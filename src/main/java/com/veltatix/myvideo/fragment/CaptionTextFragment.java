/*
 * Lets the user edit a caption clip's text color and its opacity through a color palette and a
 * seek bar, both writing through the CaptionStylePresenter that wraps the clip. The seek bar shows
 * the color's alpha as 0–100. Moving it rebuilds the clip's current color with the new alpha, so
 * both controls share one stored color. setClip swaps the clip in the presenter and, once the view
 * exists, pulls the new alpha and color back into the controls.
 */
package com.veltatix.myvideo.fragment;

import android.view.View;
import android.widget.SeekBar;

import cn.prime.story.android.R;

import com.meicam.sdk.NvsColor;
import com.veltatix.base.model.BaseMvpFragment;
import com.veltatix.base.model.IPresenter;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.myvideo.bean.ColorInfo;
import com.veltatix.myvideo.fragment.presenter.CaptionStylePresenter;
import com.veltatix.myvideo.view.MYMultiColorView;
import com.veltatix.myvideo.view.SeekBarTextView;

import common.CaptionView;
import story.presenter.ColorUtils;

public class CaptionTextFragment extends BaseMvpFragment implements CaptionView {
    private MYMultiColorView colorView;
    private SeekBarTextView sizeSeekBar;

    public CaptionTextFragment() {
    }

    public CaptionTextFragment(MeicamCaptionClip meicamCaptionClip) {
        // The presenter is built here from the clip; createPresenter below returns this same
        // object rather than making a new one.
        presenter = new CaptionStylePresenter(meicamCaptionClip);
    }

    @Override
    protected IPresenter createPresenter() {
        return getStylePresenter();
    }

    protected CaptionStylePresenter getStylePresenter() {
        return (CaptionStylePresenter) presenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.cs;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        colorView = view.findViewById(R.id.a00);
        sizeSeekBar = view.findViewById(R.id.a6t);
        if (presenter != null) {
            // Alpha is a 0–1 fraction shown as a percentage: alpha 0.5 gives progress 50, and the
            // int cast truncates any remainder.
            sizeSeekBar.setProgress((int)(((CaptionStylePresenter) presenter).getTextAlpha() * 100));
        }
        bindListeners();
    }

    private void bindListeners() {
        colorView.setColorClickListener(new MYMultiColorView.ColorClickListener() {
            @Override
            public void onClick(ColorInfo colorInfo) {
                if (presenter != null) {
                    getStylePresenter().setTextColor(colorInfo.getCommonInfo());
                }
            }
        });
        sizeSeekBar.setListener(new SeekBarTextView.SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                // Only user drags write back, so the setProgress calls in initView and setClip do
                // not re-save the color.
                if (isFromUser && presenter != null) {
                    NvsColor color = ColorUtils.parseColor(getStylePresenter().getClip().getTextColor());
                    // Keeps r, g and b of the stored color and replaces only alpha; for example,
                    // progress 75 gives alpha 0.75.
                    getStylePresenter().setTextColor(ColorUtils.toHex(new NvsColor(color.r, color.g, color.b, progress / 100f)));
                }
            }

            @Override
            public void onProgressStopped(int progress) {

            }
        });
    }

    @Override
    protected void onLazyLoad() {
        if (!hasPresenter()) {
            return;
        }
    }

    public void setClip(MeicamCaptionClip meicamWordCaptionClip) {
        if (presenter == null) {
            return;
        }
        getStylePresenter().setClip(meicamWordCaptionClip);
        // Before the view exists the controls are not bound yet, and initView reads the alpha from
        // the presenter later instead.
        if (viewCreated) {
            sizeSeekBar.setProgress((int) (getStylePresenter().getTextAlpha() * 100));
            colorView.setSelectedColor(getStylePresenter().getTextColorHex());
        }
    }
}

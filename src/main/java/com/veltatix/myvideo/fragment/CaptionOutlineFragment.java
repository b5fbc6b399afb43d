/*
 * Edits a caption's outline color, width and alpha through a CaptionStylePresenter that wraps the
 * clip. The color view and both seek bars write straight to the presenter while the user acts, and
 * the clear button resets the style. onLazyLoad and updateClip copy the presenter's values back
 * into the controls. Seek bar progress is an integer scale: width is progress / 10 and alpha is
 * progress / 100.
 */
package com.veltatix.myvideo.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.prime.story.android.R;

import com.veltatix.base.model.BaseMvpFragment;
import com.veltatix.base.model.IPresenter;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.myvideo.bean.ColorInfo;
import com.veltatix.myvideo.fragment.presenter.CaptionStylePresenter;
import com.veltatix.myvideo.view.MYMultiColorView;
import com.veltatix.myvideo.view.SeekBarTextView;

import common.CaptionStyleView;

public class CaptionOutlineFragment extends BaseMvpFragment implements CaptionStyleView {

    private MYMultiColorView colorView;
    private SeekBarTextView widthBar;
    private SeekBarTextView alphaBar;
    private ImageView clearButton;

    @Override
    protected IPresenter createPresenter() {
        return getPresenter();
    }

    /**
     * Leaves presenter null. The listeners and updateClip check for that, but onLazyLoad casts and
     * uses it directly.
     */
    public CaptionOutlineFragment() { }

    /**
     * CaptionStyleFragment builds this page with the clip that all the style pages share.
     */
    public CaptionOutlineFragment(MeicamCaptionClip srcClip) {
        presenter = new CaptionStylePresenter(srcClip);
    }

    protected CaptionStylePresenter getPresenter() {
        return (CaptionStylePresenter) presenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.cr;
    }

    @Override
    protected void initView(View view) {
        colorView = view.findViewById(R.id.a00);
        widthBar = view.findViewById(R.id.a6u);
        alphaBar = view.findViewById(R.id.a6t);
        clearButton = view.findViewById(R.id.r6);
        setListeners();
    }

    @Override
    protected void initData() { }

    private void setListeners() {
        colorView.setColorClickListener(new MYMultiColorView.ColorClickListener() {
            @Override
            public void onClick(ColorInfo colorInfo) {
                if (presenter != null) {
                    ((CaptionStylePresenter) presenter).setOutlineColor(Color.parseColor(colorInfo.getCommonInfo()));
                }
            }
        });
        widthBar.setListener(new SeekBarTextView.SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                // The byUser check keeps values set from code, such as in onLazyLoad and
                // updateClip, from being written back when the bar reports them as not coming from
                // the user. For example, progress 25 sets a width of 2.5.
                if (byUser && presenter != null) {
                    ((CaptionStylePresenter) presenter).setOutlineWidth(progress / 10f);
                }
            }

            @Override
            public void onProgressStopped(int progress) { }
        });
        alphaBar.setListener(new SeekBarTextView.SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                // For example, progress 80 sets an alpha of 0.8.
                if (byUser && presenter != null) {
                    ((CaptionStylePresenter) presenter).setOutlineAlpha(progress / 100f);
                }
            }

            @Override
            public void onProgressStopped(int progress) { }
        });
        // The color view is reset first, then the presenter resets the style. No
        // StyleChangeListener is told because this page is not given one.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorView.selectColor(-1);
                if (presenter != null) {
                    ((CaptionStylePresenter) presenter).resetStyle();
                }
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        if (!isReadyToLoad()) {
            return;
        }
        // Reverses the listeners' scaling, and the int cast truncates: alpha 0.555 gives progress
        // 55, and width 2.5 gives progress 25.
        alphaBar.setProgress((int) (((CaptionStylePresenter) presenter).getOutlineAlpha() * 100));
        widthBar.setProgress((int) (((CaptionStylePresenter) presenter).getOutlineWidth() * 10));
    }

    public void updateClip(MeicamCaptionClip clip) {
        if (presenter == null) return;
        ((CaptionStylePresenter) presenter).setClip(clip);
        // The controls are null until the view exists, so before that only the presenter is
        // updated, and onLazyLoad reads the values later.
        if (!viewCreated) {
            return;
        }
        alphaBar.setProgress((int) (((CaptionStylePresenter) presenter).getOutlineAlpha() * 100));
        widthBar.setProgress((int) (((CaptionStylePresenter) presenter).getOutlineWidth() * 10));
        // Unlike onLazyLoad, this also syncs the color view with the clip's outline color.
        colorView.selectColor(((CaptionStylePresenter) presenter).getOutlineColorHex());
    }
}

package com.veltatix.base.model;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * BaseFragment with a presenter: the one createPresenter() gives (by default one made from the
 * type argument, or the one already set), attached to this fragment while it exists.
 */
public abstract class BaseMvpFragment<P extends IPresenter> extends BaseFragment {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected IPresenter createPresenter() {
        return presenter != null ? presenter : MvpSupport.newPresenter(getClass());
    }

    protected boolean hasPresenter() {
        return presenter != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}

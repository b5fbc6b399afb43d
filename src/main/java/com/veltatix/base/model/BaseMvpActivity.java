package com.veltatix.base.model;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * BaseActivity with a presenter of type P, made from the type argument and attached before the
 * data and views are set up; it follows the activity's resume, stop and destroy.
 */
public abstract class BaseMvpActivity<P extends IPresenter> extends BaseActivity {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = (P) MvpSupport.newPresenter(getClass());
        if (presenter != null) {
            presenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}

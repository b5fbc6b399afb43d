package com.veltatix.base.model;

/**
 * Presenter that works for a provider of data (the object given at construction).
 */
public class BasePresenter extends Presenter<BaseView> {

    protected final Object provider;

    public BasePresenter(Object provider) {
        this.provider = provider;
    }

    public void attachView(BaseView view) {
        super.attachView(view);
    }
}

package com.veltatix.base.model;

/**
 * Presenter of one view type; getView() is null before attachView and after detach.
 */
public class Presenter<V extends BaseView> implements IPresenter {

    private V view;

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(Object view) {
        this.view = (V) view;
    }

    public V getView() {
        return view;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        detach();
    }
}

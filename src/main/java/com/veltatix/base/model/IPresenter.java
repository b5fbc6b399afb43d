package com.veltatix.base.model;

/**
 * A presenter as the MVP screens hold it: attached to its view, told of the screen's lifecycle.
 */
public interface IPresenter {

    void attachView(Object view);

    void detach();

    void onResume();

    void onStop();

    void onDestroy();
}

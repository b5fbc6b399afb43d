/*
 * Hooks presenter setup into the BaseActivity order: initPresenter runs during initArgs, before
 * the status bar, views and data. attachPresenter binds each presenter to this activity once and
 * keeps them in order. When the activity stops while finishing, each presenter gets show and then
 * hide, and the list is emptied.
 */
package com.garrilia.story.base.activity;

import android.content.Context;

import java.util.LinkedList;

import story.presenter.ContextProvider;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.Presenter2;

/**
 * <pre>
 *     desc:   Activity基类MVP
 * </pre>
 */
public abstract class BaseMVPActivity extends BaseActivity implements ContextProvider {

    private final LinkedList<Presenter2<?>> presenters = new LinkedList<>();

    @Override
    public Context getViewContext() {
        return self();
    }

    @Override
    protected void initArgs() {
        super.initArgs();
        initPresenter();
    }

    protected abstract void initPresenter();

    protected final void attachPresenter(Presenter2<?> presenter) {
        Intrinsics.checkNotNullParameter(presenter, "p");

        // A presenter already in the list, by equals, is neither bound nor added again.
        if (!presenters.contains(presenter)) {
            ((Presenter2<ContextProvider>) presenter).bind(this);
            presenters.add(presenter);
        }
    }

    @Override
    protected void onStop() {
        if (isFinishing()) {
            // Only a stop that ends the activity releases presenters; a stop without finishing
            // keeps them.
            for (Presenter2<?> presenter : presenters) {
                presenter.show();
                presenter.hide();
            }
            presenters.clear();
        }
        super.onStop();
    }

    public BaseMVPActivity self() {
        return this;
    }
}

/*
 * Adds presenter handling to BaseFragment. Subclasses register presenters in injectPresenters
 * through attachPresenter, which binds each one to this fragment as its ContextProvider and
 * records it once. injectPresenters runs before BaseFragment's onViewCreated, so the presenters
 * already exist when the base hooks run. onDestroyView calls show and then hide on each presenter
 * and empties the list before the base teardown.
 */
package com.garrilia.story.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.LinkedList;

import story.presenter.ContextProvider;
import story.presenter.Presenter2;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseMVPFragment extends BaseFragment implements ContextProvider {

    private final LinkedList<Presenter2<?>> presenters = new LinkedList<>();

    protected abstract void injectPresenters();

    public FragmentActivity getHostActivity() {
        return this.getActivity();
    }

    protected final void attachPresenter(Presenter2<?> p) {
        Intrinsics.checkNotNullParameter(p, "p");
        // contains uses equals, so attaching the same presenter twice binds it only once.
        if (!this.presenters.contains(p)) {
            ((Presenter2<ContextProvider>) p).bind(this);
            this.presenters.add(p);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // This must come before super, because super runs initData, initView, bindListeners and
        // loadData, and those may use the presenters.
        this.injectPresenters();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Context getViewContext() {
        // This returns null while the fragment has no host activity.
        return (Context) this.getHostActivity();
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
    }

    @Override
    public void onDestroyView() {
        if (!this.presenters.isEmpty()) {
            for (Presenter2<?> it : this.presenters) {
                it.show();
                it.hide();
            }
            // Clearing lets the next view creation bind the presenters afresh through
            // injectPresenters.
            this.presenters.clear();
        }
        super.onDestroyView();
    }
}

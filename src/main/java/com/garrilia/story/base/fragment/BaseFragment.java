/*
 * Base fragment that runs a fixed setup sequence for subclasses, which override only the empty
 * hooks they need. onCreate passes any arguments to handleArguments and then calls onPrepare.
 * onCreateView inflates the layout from getLayoutId without attaching it to the container.
 * onViewCreated then runs initData, initView, bindListeners and loadData in that order. A result
 * with request code 1000 and result code 2000 finishes the host activity.
 */
package com.garrilia.story.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.components.ImmersionFragment;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment extends ImmersionFragment {

    private View rootView;

    public final View getRootView() {
        return this.rootView;
    }

    @Override
    public void onCreate(Bundle sv) {
        super.onCreate(sv);
        // handleArguments is skipped when the fragment was created without arguments, so
        // subclasses never receive a null bundle; onPrepare runs either way.
        Bundle arguments = this.getArguments();
        if (arguments != null)
            handleArguments(arguments);
        onPrepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflaterw, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflaterw, "inflater");

        final int layoutId = this.getLayoutId();
        // For -1, the default, nothing is inflated and the previous rootView is returned, which is
        // null on first creation.
        if (-1 != layoutId) {
            this.rootView = inflaterw.inflate(layoutId, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedState);
        // initData receives the saved state and runs before the views are set up. Listeners are
        // bound after initView, and loading starts last, so loadData can rely on all three having
        // run.
        this.initData(savedState);
        this.initView();
        this.bindListeners();
        this.loadData();
    }

    protected void initData(Bundle bundle) {
    }

    protected void initView() {
    }

    protected void bindListeners() {
    }

    protected void loadData() {
    }

    protected void onPrepare() {
    }

    protected int getLayoutId() {
        return -1;
    }

    @Override
    public void initImmersionBar() {
    }

    protected void handleArguments(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "it");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This request/result pair closes the host activity
        if (1000 == requestCode && 2000 == resultCode) {
            FragmentActivity fa = this.getActivity();
            // getActivity returns null once the fragment is detached, and then finishing is
            // skipped.
            if (null != fa)
                fa.finish();
        }
    }
}

package com.veltatix.base.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment that inflates bindLayout(), sets up its views and data, and loads its content
 * (onLazyLoad) the first time it is resumed.
 */
public abstract class BaseFragment extends Fragment {

    /** True once the first lazy load has run. */
    protected boolean initialized;
    /** True while the fragment's view exists. */
    protected boolean viewCreated;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(bindLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialized = false;
        viewCreated = true;
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!initialized) {
            initialized = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    /** The view exists and the fragment is attached, so its content can be loaded. */
    protected boolean isReadyToLoad() {
        return viewCreated && isAdded();
    }

    /** The view has been created and not yet destroyed. */
    protected boolean isInitView() {
        return viewCreated;
    }

    /** The fragment is attached and has its view. */
    protected boolean isReady() {
        return isAdded() && getView() != null;
    }

    protected abstract int bindLayout();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    protected abstract void onLazyLoad();
}

/*
 * Shows one page of the share picker as a four-column grid of app entries. onCreate reads the
 * entries from the "data" parcelable list in the arguments, onViewCreated builds a ShareAppAdapter
 * over them, and each tap is handed to whatever click callback is set at that moment. The grid's
 * row spacing comes from ShareGridInset with the same span count of 4.
 */
package com.garrilia.story.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.share.resolveinfo.AppResolveInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
public final class ShareFragment extends Fragment {

    /**
     * Read at tap time through getClickCallback, so it can be set after the fragment is created
     * and still take effect.
     */
    private Function1<? super AppResolveInfo, Unit> clickCallback;
    /**
     * Stays empty when no arguments were given, leaving the grid empty.
     */
    private List<AppResolveInfo> appList = CollectionsKt.emptyList();

    public final Function1<AppResolveInfo, Unit> getClickCallback() {
        return (Function1<AppResolveInfo, Unit>) clickCallback;
    }

    public final void setClickCallback(Function1<? super AppResolveInfo, Unit> callback) {
        clickCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(cn.prime.story.android.R.layout.dq, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Must run in onCreate, before onViewCreated builds the adapter from appList.
            readArguments(args);
        }
    }

    private void readArguments(Bundle bundle) {
        ArrayList<AppResolveInfo> apps = bundle.getParcelableArrayList("data");
        // A bundle without a "data" list fails here rather than producing an empty page.
        Intrinsics.checkNotNull(apps);
        Intrinsics.checkNotNullExpressionValue(apps, "bundle.getParcelableArrayList(INTENT_EXTRA_DATA)!!");
        appList = apps;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
    }

    private void setupRecycler() {
        View view = getView();
        RecyclerView recycler = (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.view_app_recyclerview));
        // Four columns: an eight-entry page from the dialog fills two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(recycler.getContext(), 4);
        recycler.setLayoutManager(layoutManager);
        ShareAppAdapter adapter;

        adapter = new ShareAppAdapter(appList);
        // Taps are ignored while no callback is set.
        adapter.setOnItemClick((Function1<AppResolveInfo, Unit>) info -> {
            Intrinsics.checkNotNullParameter(info, "it");
            if (getClickCallback() != null) {
                getClickCallback().invoke(info);
            }
            return Unit.INSTANCE;
        });
        recycler.setAdapter(adapter);
        // Its span count must match the grid's 4 columns for the first-row test to line up.
        recycler.addItemDecoration(new ShareGridInset(4));
    }
}

/*
 * Shows local media in a four-column grid, where date headers span a full row. onLazyLoad asks
 * MediaPresenter to load the category, and showMediaList refills the sections list that the
 * adapter, span lookup, tap handler and setters all index by position. A tap on a media cell
 * toggles its selection and passes the media to the listener.
 */
package com.veltatix.myvideo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.bean.MediaData;
import com.veltatix.base.bean.MediaItem;
import com.veltatix.base.bean.MediaListItem;
import com.veltatix.base.bean.MediaSection;
import com.veltatix.base.model.BaseMvpFragment;
import com.veltatix.myvideo.fragment.adapter.MaterialSelectAdapter;
import com.veltatix.myvideo.fragment.presenter.MediaPresenter;

import java.util.ArrayList;
import java.util.List;

import common.MediaView;

/**
 * One page of the media picker (0 all, 1 videos, 2 pictures): the local media by date in a grid.
 * A tap selects (several for the editor, one otherwise) and tells the listener.
 */
public class MaterialSelectFragment extends BaseMvpFragment<MediaPresenter> implements MediaView {
    private static final int SPAN = 4;
    private int category;
    private int selectedType;
    private OnSelectListener listener;
    private MaterialSelectAdapter adapter;
    private final List<MediaSection> sections = new ArrayList<>();

    /**
     * These values live only in fields, not in fragment arguments. An instance made by the
     * no-argument constructor starts with category 0, mode 0 and no listener.
     */
    public static MaterialSelectFragment newInstance(int category, int selectedType, OnSelectListener listener) {
        MaterialSelectFragment fragment = new MaterialSelectFragment();
        fragment.category = category;
        fragment.selectedType = selectedType;
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new RecyclerView(inflater.getContext());
    }

    @Override
    protected int bindLayout() {
        return 0;
    }

    @Override
    protected void initView(View rootView) {
        RecyclerView list = (RecyclerView) rootView;
        GridLayoutManager manager = new GridLayoutManager(rootView.getContext(), SPAN);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, sections [header, a, b, c, d, e] lay out the header alone, a to d
                // on one row and e on the next. Positions past the list take one column.
                return position < sections.size() && sections.get(position).header ? SPAN : 1;
            }
        });
        list.setLayoutManager(manager);
        // The adapter is given one column's width, e.g. 270 px on a 1080 px wide screen.
        adapter = new MaterialSelectAdapter(rootView.getResources().getDisplayMetrics().widthPixels / SPAN);
        adapter.setOnItemClickListener((a, view, position) -> {
            MediaSection section = sections.get(position);
            if (section.header) return;
            // Mode 1 keeps the selection in the adapter; any other mode hands it to the presenter
            // and is skipped if there is none.
            if (selectedType == 1) {
                adapter.toggleSelection(position, section.data);
            } else if (presenter != null) {
                presenter.toggleSelection(section.data, position, true);
            }
            // The listener is told on every media tap, including one that toggles the selection
            // off.
            if (listener != null) listener.onSelected(section.data);
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onLazyLoad() {
        if (presenter != null) presenter.loadMedia(category);
    }

    @Override
    public void showMediaList(List<MediaListItem> items) {
        // The same list is cleared and refilled, not replaced, so the code that reads it by
        // position sees the new rows.
        sections.clear();
        for (MediaListItem item : items) {
            sections.add(item.header ? new MediaSection(item.date) : new MediaSection(item.data));
        }
        adapter.setNewData(sections);
    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    /** The row of the media with this path, or null. */
    public MediaItem findItem(String path) {
        for (MediaSection section : sections) {
            // Headers carry no media, so they are skipped; path must be non-null, and the first
            // match wins.
            if (!section.header && path.equals(section.data.getPath())) {
                return (MediaItem) section.data.getTag();
            }
        }
        return null;
    }

    public void setItemSelected(int position, boolean selected) {
        // Positions outside the current list, and header rows, are ignored.
        if (position < 0 || position >= sections.size() || sections.get(position).header) return;
        sections.get(position).data.setSelected(selected);
        adapter.notifyItemChanged(position);
    }

    public void setItemNumber(int position, int number) {
        if (position < 0 || position >= sections.size() || sections.get(position).header) return;
        MediaData data = sections.get(position).data;
        // Giving a row a number also marks it selected.
        data.setSelected(true);
        data.setSelectedIndex(number);
        adapter.notifyItemChanged(position);
    }

    public interface OnSelectListener {
        void onSelected(MediaData data);
    }
}

/*
 * Shows one category of transitions as a horizontal list and applies the chosen one to the main
 * track. Item taps arrive through ItemClickCallback, which calls the static methods selectItem and
 * downloadItem. Resources that need a download go through one shared downloader, whose callback
 * saves them and, on success, applies them via SelectAfterDownload. Applying an item updates the
 * placeholder view, reports to TransitionListener with selectAll false and hands the item to the
 * engine for trackIndex. The seek bar edits the duration of the transition at trackIndex - 1, and
 * the apply-all button copies that transition to the whole main track.
 */
package com.veltatix.myvideo.fragment;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.model.BaseFragment;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.TimelineDataUtil;
import com.veltatix.myvideo.bean.ResourceItem;
import com.garrilia.story.bean.Resource;

import java.util.ArrayList;
import java.util.List;

import story.presenter.AdjustItem;
import story.presenter.AppEngineHolder;
import story.presenter.BuildConfig;
import story.presenter.MultipleFilterDownload;
import story.presenter.ResourceHelper;
import story.presenter.ScreenUtil;
import story.presenter.ToastUtils;
import kotlin.Unit;

public class TransitionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Lets ItemClickCallback read the debug flag and log tag without reaching the private
     * constants.
     */
    public static final Companion companion = new Companion();
    private static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Every logging call in this class and in ItemClickCallback is guarded by DEBUG, so the tag is
     * only read in debug builds.
     */
    private static final String TAG = DEBUG ? "effect_f" : "";

    private TransitionAdapter adapter;
    private RecyclerView recyclerView;
    private SeekBar seekBar;
    private MeicamTransition transition;
    private View placeholderList;

    /**
     * The fragment's own copy of the items passed to the constructor; onLazyLoad fills the adapter
     * from it each time.
     */
    private final ArrayList<ResourceItem> list = new ArrayList<>();
    /**
     * The last applied or requested transition name, which onLazyLoad replays into the adapter so
     * the highlight survives a reload.
     */
    private String curTransitionName;
    private TransitionListener listener;
    /**
     * Created on the first download and reused for later ones; its single callback looks the item
     * up again by position.
     */
    private MultipleFilterDownload resDownloader;
    /**
     * Clip index on the main track. The transition edited here is the one at trackIndex - 1, so
     * trackIndex 3 works on transition 2.
     */
    private int trackIndex;

    /**
     * These static methods let the package-level callbacks reach this fragment's private fields
     * and methods.
     */
    public static final RecyclerView getRecyclerView(TransitionFragment fragment) {
        return fragment.recyclerView;
    }

    public static final void selectItem(TransitionFragment fragment, ResourceItem item) {
        fragment.applyTransition(item);
    }

    public static final void downloadItem(TransitionFragment fragment, ResourceItem item, int position) {
        fragment.downloadAndSelect(item, position);
    }

    protected final TransitionAdapter getAdapter() {
        return adapter;
    }

    public TransitionFragment() {
    }
    /**
     * A null or empty list leaves the owned list empty. The no-argument constructor likewise
     * leaves trackIndex at 0 and listener null.
     */
    public TransitionFragment(List<? extends ResourceItem> list, int trackIndex, TransitionListener listener) {
        if (!(list == null || list.isEmpty())) {
            this.list.addAll(list);
        }
        this.trackIndex = trackIndex;
        this.listener = listener;
    }
    @Override
    protected int bindLayout() {
        return cn.prime.story.android.R.layout.dj;
    }

    @Override
    protected void initView(View contentView) {
        recyclerView = contentView.findViewById(cn.prime.story.android.R.id.a43);
        placeholderList = contentView.findViewById(cn.prime.story.android.R.id.a5v);
        View applyAllView = contentView.findViewById(cn.prime.story.android.R.id.aav);
        applyAllView.setOnClickListener(this);
        seekBar = contentView.findViewById(cn.prime.story.android.R.id.seek_bar);
        // The adapter must exist before setupListeners runs, because the click callback is only
        // attached when it is non-null.
        adapter = new TransitionAdapter();
        if (recyclerView != null) {
            recyclerView.setAdapter(getAdapter());
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new ItemDecoration(ScreenUtil.dpToPx(3.0F), ScreenUtil.dpToPx(3.0F)));
        }
        setupListeners();
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        TransitionAdapter transitionAdapter = adapter;
        if (transitionAdapter != null) {
            // Click listener for each item
            transitionAdapter.setOnItemClickListener(new ItemClickCallback(transitionAdapter, this));
        }

        if (seekBar != null) {
            // The transition is looked up only when a drag starts and is cleared when it ends, so
            // onProgressChanged writes the duration only during a drag. Programmatic setProgress
            // calls from setSelectedName leave the timeline alone because the field is null at
            // that point.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (transition != null) {
                        // The progress value is written unchanged as the duration; setSelectedName
                        // reads it back with an int cast.
                        transition.setDuration(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    transition = TimelineDataUtil.getMainTrackTransitionByIndex(trackIndex - 1);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    transition = null;
                }
            });
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onLazyLoad() {

        // Items reach the adapter here rather than in initView, so they appear on the lazy load.
        // The selection is then restored from curTransitionName, which is null on the first load.
        TransitionAdapter transitionAdapter = adapter;
        if (transitionAdapter != null) {
            transitionAdapter.setItems((List) list);
        }
        setSelectedName(curTransitionName);
    }


    /**
     * Marks the resource as downloading and refreshes its row before the download starts, then
     * queues the zip URL with the row position as its tag.
     */
    private void downloadAndSelect(ResourceItem resource, int position) {
        Resource resourceInfo = resource.getResource();
        resourceInfo.setDownloading(true);
        TransitionAdapter transitionAdapter = adapter;
        if (transitionAdapter != null) {
            transitionAdapter.notifyItemChanged(position);
        }
        if (null == resDownloader) {
            // Once downloaded, the resource is saved and then applied
            resDownloader = new MultipleFilterDownload(4L, (pathArg, throwable, posArg) -> {
                String path = (String) pathArg;
                int pos = ((Number) posArg).intValue();
                if (DEBUG)
                    Log.d(TAG, "download filePath:" + path);
                TransitionAdapter transitionAdapter1 = getAdapter();
                if (transitionAdapter1 != null) {
                    ResourceItem item = transitionAdapter1.getItem(pos);
                    if (null != item && path != null && path.length() != 0) {
                        item.getResource().setPath(path);
                        if (DEBUG)
                            Log.d(TAG, "下载完成，去使用");
                        ResourceHelper.INSTANCE.saveSQLAndUse(item.getResource(), new SelectAfterDownload(this, item));
                    } else {
                        ToastUtils.showToast(this.getContext(), cn.prime.story.android.R.string.a1o);
                    }
                    // On both success and failure, the downloading flag is cleared and the row
                    // refreshed once the save has been started.
                    ResourceItem item2 = transitionAdapter1.getItem(pos);
                    Resource mResource = null;
                    if (item2 != null) {
                        mResource = item2.getResource();
                    }
                    if (mResource != null) {
                        mResource.setDownloading(false);
                    }
                    transitionAdapter1.notifyItemChanged(pos);
                }
                return Unit.INSTANCE;
            });
        }
        resDownloader.downloadFilter(resourceInfo.getZipUrl(), position, false);
    }

    /**
     * 应用转换
     *
     * @param resource 选中的资源
     */
    private void applyTransition(ResourceItem resource) {
        // An item whose name matches the a2d string hides placeholderList with INVISIBLE, which
        // keeps its layout space; any other item shows it. setSelectedName repeats the same check.
        if (getResources().getString(cn.prime.story.android.R.string.a2d).equals(resource.getName())) {
            if (null != placeholderList) {
                placeholderList.setVisibility(View.INVISIBLE);
            }
        } else if (null != placeholderList) {
            placeholderList.setVisibility(View.VISIBLE);
        }
        curTransitionName = resource.getName();
        if (null != listener) {
            // Items must be AdjustItem instances, or the cast throws ClassCastException. The
            // listener is told about the change before the engine applies it.
            listener.onTransitionSelected((AdjustItem) resource, false);
        }
        AppEngineHolder.getInstance().applyAdjust((AdjustItem) resource, trackIndex);
    }

    /**
     * Selects the matching row and syncs the seek bar with the current duration of transition
     * trackIndex - 1. It then sets the placeholder and scroll position from the row the adapter
     * actually selected.
     */
    public void setSelectedName(String name) {
        if (adapter == null) {
            return;
        }
        adapter.selectByName(name);
        MeicamTransition transition = TimelineDataUtil.getMainTrackTransitionByIndex(trackIndex - 1);
        if (null != transition && null != seekBar) {
            seekBar.setProgress((int) transition.getDuration());
        }
        curTransitionName = name;
        int pos = adapter.getSelectedPosition();
        ResourceItem resource = adapter.getItem(pos);
        if (resource != null) {
            if (getResources().getString(cn.prime.story.android.R.string.a2d).equals(resource.getName())) {
                if (null != placeholderList) {
                    placeholderList.setVisibility(View.INVISIBLE);
                }
            } else if (null != placeholderList) {
                placeholderList.setVisibility(View.VISIBLE);
            }
        }
        // Position 0 is never scrolled to; only rows after the first trigger scrollToPosition.
        if (pos > 0 && recyclerView != null) {
            recyclerView.scrollToPosition(pos);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == cn.prime.story.android.R.id.aav) {
            ToastUtils.showToast(view.getContext(), cn.prime.story.android.R.string.c7);
            // Copies the transition at trackIndex - 1 onto every main-track transition, then calls
            // the listener with selectAll true and the adapter's selected item.
            TimelineDataUtil.setMainTrackTransitionAll(TimelineDataUtil.getMainTrackTransitionByIndex(trackIndex - 1));
            TransitionAdapter transitionAdapter = adapter;
            if (transitionAdapter != null) {
                if (null != listener) {
                    listener.onTransitionSelected((AdjustItem) transitionAdapter.getItem(transitionAdapter.getSelectedPosition()), true);
                }
            }
        }
    }

    /**
     * Refreshes only once the base class has set initialized.
     */
    public void reloadIfNeeded() {
        if (initialized) {
            onLazyLoad();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isDebugEnabled() {
            return DEBUG;
        }

        public final String getLogTag() {
            return TAG;
        }
    }

    /**
     * selectAll is false for single applies from applyTransition and true for the apply-all
     * button.
     */
    public interface TransitionListener {
        void onTransitionSelected(AdjustItem ai, boolean selectAll);
    }
}

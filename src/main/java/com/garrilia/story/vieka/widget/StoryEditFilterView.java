/*
 * Shows a horizontal strip of filters in a RecyclerView, filled by a ResourceManager that this
 * view registers itself with as the ResourceView. The manager's callbacks either switch an
 * ExceptionLayout between its loading, error, empty and no-network states or deliver a resource
 * list, which showResources narrows to the basic filter catalog, heads with a "None" entry and
 * hands to the adapter. Tapping a filter either selects it at once or, when it has no local path,
 * downloads it through one lazily created MultipleFilterDownload whose callback saves the resource
 * and then selects it. currentFilterName is the state these paths share: selection and
 * scrollToFilter write it, and the first layout after filters load reads it to scroll there.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.utils.StringUtils;
import com.garrilia.story.bean.Resource;
import com.garrilia.story.bean.ResourceKt;
import com.garrilia.story.vieka.crop.view.SpacesItemDecoration;
import com.garrilia.story.widget.ExceptionLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import story.presenter.EffectCatalog;
import story.presenter.FilterItem;
import story.presenter.MultipleFilterDownload;
import story.presenter.ResourceHelper;
import story.presenter.ResourceManager;
import story.presenter.ResourceView;
import story.presenter.ScreenUtil;
import story.presenter.ToastUtils;

public final class StoryEditFilterView extends FrameLayout implements ResourceView {

    /**
     * The adapter is built through AdapterFactory on first access, and every method here uses that
     * one instance.
     */
    private final Lazy<StoryEditFilterAdapter> adapterLazy = LazyKt.lazy((Function0) AdapterFactory.INSTANCE);
    private ResourceManager resourceManager;
    /**
     * Starts as "None", the same name showResources gives the placeholder entry it puts at index
     * 0.
     */
    private String currentFilterName = "None";
    /**
     * Receives the filter name and adapter position after each selection; while it is null,
     * selecting only updates the stored name and scrolls.
     */
    private Function2<? super String, ? super Integer, Unit> onFilterSelect;
    /**
     * Built on the first download and then reused, so every later download reports through the
     * same callback. That callback finds its item by the returned index rather than holding on to
     * a resource.
     */
    private MultipleFilterDownload downloader;

    private StoryEditFilterAdapter getFilterAdapter() {
        return adapterLazy.getValue();
    }

    public final Function2<String, Integer, Unit> getOnFilterSelect() {
        return (Function2<String, Integer, Unit>) onFilterSelect;
    }

    public final void setOnFilterSelect(Function2<? super String, ? super Integer, Unit> onFilterSelect) {
        this.onFilterSelect = onFilterSelect;
    }

    public final String getCurrentFilterName() {
        return currentFilterName;
    }

    public final void setCurrentFilterName(String name) {
        currentFilterName = name;
    }

    public StoryEditFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoryEditFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated before any findViewById call, since both the exception view
        // and the filter list come from it.
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.hh, this);
        // Passing this view as the ResourceView routes the manager's results back into
        // showLoading, showError, showEmpty, showNoNet and showResources.
        resourceManager = new ResourceManager(context, this);
        // The first query passes false as its second argument, while the reload button below
        // passes true.
        if (resourceManager != null) {
            // third argument left at its default value
            resourceManager.queryResource(4, false);
        }
        getFilterAdapter().setOnFilterSelected(new Function2<Resource, Integer, Unit>() {
            final void handle(Resource resource, int position) {
                // filters other than "None" without a local path have to be downloaded first
                if (!Intrinsics.areEqual((Object) resource.getName(), (Object) "None") && (resource.getPath() == null || resource.getPath().length() == 0)) {
                    // The download path marks the row as downloading and selects the filter only
                    // after the file has been saved.
                    downloadResource(resource, position);
                } else {
                    selectResource(resource, position);
                }
            }

            @Override
            public Unit invoke(Resource resource, Integer num) {
                handle(resource, num.intValue());
                return Unit.INSTANCE;
            }
        });
        // The reload listener is attached only if the layout contains the exception view.
        ExceptionLayout layout = findViewById(com.garrilia.story.android.R.id.exception_view_filter);
        if (layout != null) {
            layout.setReloadOnclickListener(new Function0<Unit>() {
                final void reload() {
                    ResourceManager manager = resourceManager;
                    if (manager != null) {
                        manager.queryResource(4, true);
                    }
                }

                @Override
                public Unit invoke() {
                    reload();
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Reached both from a direct tap on a filter that is already available and from the download
     * callback after a successful save. It records the name, notifies the listener and scrolls the
     * row into view.
     */
    private final void selectResource(Resource resource, int position) {
        currentFilterName = resource.getName();
        Function2<? super String, ? super Integer, Unit> callback = onFilterSelect;
        if (callback != null) {
            callback.invoke(resource.getName(), position);
        }
        RecyclerView view = findViewById(com.garrilia.story.android.R.id.recycler_filter);
        view.smoothScrollToPosition(position);
    }

    /**
     * Flags the resource as downloading and redraws its row before queuing the zip download.
     * Completion, success or failure, comes back through the shared callback built below.
     */
    private void downloadResource(Resource resource, int position) {
        if (DebugFlagD.isDebug()) {
            Log.d("story_edit_filter", "download position:" + position + ",name:" + resource.getName());
        }
        resource.setDownloading(true);
        getFilterAdapter().notifyItemChanged(position);
        if (downloader == null) {
            downloader = new MultipleFilterDownload(new Function3<String, Throwable, Integer, Unit>() {
                // The error argument is not read; a null or empty path is the only sign of failure
                // this handler checks.
                final void handle(String path, Throwable error, int index) {
                    if (DebugFlagD.isDebug()) {
                        Log.d("story_edit_filter", Intrinsics.stringPlus("download filePath:", (Object) path));
                    }
                    StoryEditFilterAdapter adapter = getFilterAdapter();
                    StoryEditFilterView view = StoryEditFilterView.this;
                    // The resource is fetched again from the adapter by index, because the
                    // callback is shared by all downloads; a null result is handled like a failed
                    // download.
                    Resource resource = adapter.getFilter(index);
                    if (resource != null) {
                        if (!(path == null || path.length() == 0)) {
                            resource.setPath(path);
                            if (DebugFlagD.isDebug()) {
                                Log.d("story_edit_filter", "下载完成，去使用");
                            }
                            // The filter is selected only when the save reports success; otherwise
                            // its path stays set but it is not selected.
                            ResourceHelper.INSTANCE.saveSQLAndUse(resource, new Function1<Boolean, Unit>() {
                                final void onResult(boolean success) {
                                    if (success) {
                                        view.selectResource(resource, index);
                                    }
                                }

                                @Override
                                public Unit invoke(Boolean bool) {
                                    onResult(bool.booleanValue());
                                    return Unit.INSTANCE;
                                }
                            });
                        } else {
                            ToastUtils.showToast(view.getContext(), cn.prime.story.android.R.string.a1o);
                        }
                    } else {
                        ToastUtils.showToast(view.getContext(), cn.prime.story.android.R.string.a1o);
                    }
                    // In every outcome the downloading flag on whatever resource now sits at this
                    // index is cleared, and its row is redrawn.
                    Resource resource1 = adapter.getFilter(index);
                    if (resource1 != null) {
                        resource1.setDownloading(false);
                    }
                    adapter.notifyItemChanged(index);
                }

                @Override
                public Unit invoke(String str, Throwable th, Integer num) {
                    handle(str, th, num.intValue());
                    return Unit.INSTANCE;
                }
            });
        }
        MultipleFilterDownload current = downloader;
        if (current != null) {
            // The position goes along with the URL so the callback can find the item again.
            current.downloadFilter(resource.getZipUrl(), position, false);
        }
    }

    /**
     * 根据名称滚动到指定的filter
     * @param name 滤镜名称
     */
    public final void scrollToFilter(String name) {
        // The name is stored even when the list is still empty, so the layout listener that
        // setupRecycler adds scrolls to it once filters arrive.
        currentFilterName = name;
        // Scrolls only when the adapter already holds filters; otherwise the stored name is used
        // after loading.
        if (getFilterAdapter().getItemCount() > 0) {
            int index = getFilterAdapter().indexOfName(name);
            RecyclerView view = findViewById(com.garrilia.story.android.R.id.recycler_filter);
            view.smoothScrollToPosition(index);
        }
    }

    /**
     * Attaches the adapter, a CenterLayoutManager and 6dp spacing sized by the list count, then
     * loads the list into the adapter. It defers the scroll to the current filter until the next
     * layout pass, when positions exist.
     */
    private final void setupRecycler(List<Resource> list) {
        RecyclerView view = findViewById(com.garrilia.story.android.R.id.recycler_filter);
        if (view != null) {
            view.setAdapter(getFilterAdapter());
            Context context = view.getContext();
            view.setLayoutManager(new CenterLayoutManager(context, 0, false));
            view.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dpToPx(6.0f), ScreenUtil.dpToPx(6.0f), list.size()));
        }
        getFilterAdapter().setFilters(list);
        RecyclerView view1 = findViewById(com.garrilia.story.android.R.id.recycler_filter);
        if (view1 != null) {
            ViewTreeObserver viewTreeObserver = view1.getViewTreeObserver();
            if (viewTreeObserver != null) {
                // This listener runs once: it looks up currentFilterName, removes itself so later
                // layouts do not scroll again, then scrolls to that index.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int position = getFilterAdapter().indexOfName(getCurrentFilterName());
                        RecyclerView view = findViewById(com.garrilia.story.android.R.id.recycler_filter);
                        if (view != null) {
                            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                            if (viewTreeObserver != null) {
                                viewTreeObserver.removeOnGlobalLayoutListener(this);
                            }
                        }
                        RecyclerView view1 = findViewById(com.garrilia.story.android.R.id.recycler_filter);
                        if (view1 != null) {
                            view1.smoothScrollToPosition(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showLoading() {
        ExceptionLayout layout = findViewById(com.garrilia.story.android.R.id.exception_view_filter);
        if (layout != null) {
            layout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
    }

    @Override
    public void showError() {
        ExceptionLayout layout = findViewById(com.garrilia.story.android.R.id.exception_view_filter);
        if (layout != null) {
            layout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
        }
    }

    @Override
    public void showEmpty() {
        ExceptionLayout layout = findViewById(com.garrilia.story.android.R.id.exception_view_filter);
        if (layout != null) {
            layout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
        }
    }

    @Override
    public void showNoNet() {
        ExceptionLayout layout = findViewById(com.garrilia.story.android.R.id.exception_view_filter);
        if (layout != null) {
            layout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        }
    }

    @Override
    public void showResources(List<Resource> netResourceList) {
        ExceptionLayout layout = findViewById(com.garrilia.story.android.R.id.exception_view_filter);
        if (layout != null) {
            layout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
        // The list follows catalog order, not server order, because the outer loop walks the
        // catalog. Example: catalog [A, B] and network [B, C, A] give [A, B], since C matches no
        // catalog entry and is dropped. A name that appears twice in the network list is added
        // twice.
        ArrayList<Resource> list = new ArrayList<>();
        for (FilterItem filterItem : EffectCatalog.getBasicFilters()) {
            for (Resource resource : netResourceList) {
                if (Intrinsics.areEqual((Object) resource.getName(), (Object) filterItem.getFilterName())) {
                    // The minor name is replaced with the display string that the catalog entry
                    // points to.
                    resource.setMinorName(StringUtils.getStringById(filterItem.getDisplayName()));
                    list.add(resource);
                }
            }
        }
        // With no matching filters the adapter is never set up and the view shows EMPTY.
        if (!((Collection) list).isEmpty()) {
            // The "None" placeholder goes at index 0 with a localized label. It has no path, but
            // the click handler selects it directly because of its name.
            Resource resource = ResourceKt.emptyResource();
            resource.setName("None");
            Resources resources = getResources();
            resource.setMinorName(resources == null ? null : resources.getString(cn.prime.story.android.R.string.sv));
            list.add(0, resource);
            setupRecycler((List<Resource>) list);
        } else {
            ExceptionLayout layout1 = findViewById(com.garrilia.story.android.R.id.exception_view_filter);
            if (layout1 != null) {
                layout1.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
            }
        }
    }

    /**
     * 取消下载
     */
    public final void cancelDownload() {
        // Before the first download there is no downloader, so this call does nothing.
        MultipleFilterDownload current = downloader;
        if (current != null) {
            current.cancelAll();
        }
    }
}

/*
 * Shows a five-column grid of the effects passed in at construction and applies the tapped one to
 * the timeline video fx clip through AppEngineHolder. A tap selects and scrolls to the item. When
 * ResourceHelper marks the item's resource as needing a download, download flags it as downloading
 * and fetches it with a MultipleFilterDownload created on first use; the result is then saved and
 * applied. onLazyLoad fills the adapter and preselects the effect whose id matches the clip's
 * description. The adapter and recycler view are created in initView, so selectEffect,
 * setSelectedPosition and onLazyLoad do nothing before that.
 */
package com.veltatix.myvideo.fragment;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.veltatix.base.model.BaseFragment;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.myvideo.bean.EffectInfo;
import com.garrilia.story.bean.Resource;

import java.util.ArrayList;
import java.util.List;

import story.presenter.AdjustItem;
import story.presenter.AppEngineHolder;
import story.presenter.BuildConfig;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import story.presenter.MultipleFilterDownload;
import story.presenter.ResourceHelper;
import story.presenter.ScreenUtil;
import story.presenter.ToastUtils;
import kotlin.Unit;

public class EffectFragment extends BaseFragment {

    private final boolean logEnabled = BuildConfig.DEBUG;
    /**
     * The tag and logging are only active in debug builds; in other builds the tag is empty and no
     * log call runs.
     */
    private final String logTag = logEnabled ? "effect_f" : "";
    /**
     * Holds the constructor's list; it stays empty with the no-argument constructor or with a null
     * or empty list.
     */
    private final ArrayList<EffectInfo> effects = new ArrayList<>();
    private RecyclerView recyclerView;
    private EffectAdapter adapter;

    private MultipleFilterDownload downloader;

    /**
     * Target of every applied effect and source of the initial selection id; it may be null.
     */
    private MeicamTimelineVideoFxClip fxClip;


    public EffectFragment() {
    }

    public EffectFragment(List<? extends EffectInfo> list, MeicamTimelineVideoFxClip meicamTimelineVideoFxClip) {
        if (list != null && !list.isEmpty()) {
            effects.addAll(list);
        }
        fxClip =  meicamTimelineVideoFxClip;
    }

    @Override
    protected int bindLayout() {
        return R.layout.cu;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        adapter = new EffectAdapter();
        RecyclerView recyclerView = rootView.findViewById(R.id.a48);
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 5));
            recyclerView.addItemDecoration(new ItemDecoration(
                    ScreenUtil.dpToPx(6f),
                    ScreenUtil.dpToPx(15f),
                    ScreenUtil.dpToPx(6f),
                    0));
        }
        bindItemClick();
    }

    private void bindItemClick() {
        if (adapter != null) {
            // Implements the Kotlin Function1 the adapter expects; the boxed Integer argument is
            // the tapped position.
            final class ItemClickLambda extends Lambda implements Function1 {
                ItemClickLambda() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    onItemClick(((Number) o).intValue());
                    return Unit.INSTANCE;
                }

                public final void onItemClick(int position) {
                    EffectInfo current;
                    if (adapter == null || (current = adapter.getItem(position)) == null) {
                        return;
                    }
                    // The selection is updated before the download or apply, so the tile shows as
                    // chosen even while it downloads.
                    adapter.setSelectedPosition(position);
                    RecyclerView recyclerView = EffectFragment.this.recyclerView;
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(position);
                    }
                    // Effects that are not available locally are downloaded first
                    if (ResourceHelper.INSTANCE.isFontResource(current.getResource())) {
                        if (logEnabled) {
                            Log.d(logTag, Intrinsics.stringPlus("effect need to download :", current.getResource() == null ? null : current.getResource().getName()));
                        }
                        download(current, position);
                    } else {
                        // Assumes every EffectInfo here is also an AdjustItem; the cast throws
                        // otherwise.
                        callApplyEffect((AdjustItem) current);
                    }
                }
            }
            adapter.setClickListener(new ItemClickLambda());
        }
    }

    @Override
    protected void onLazyLoad() {
        if (adapter != null) {
            adapter.setItems(effects);
        }
        if (fxClip != null) {
            // Uses the clip's description as the effect id to preselect.
            selectEffect(fxClip.getDesc());
        }
    }

    public final void selectEffect(String effectId) {
        Intrinsics.checkNotNullParameter(effectId, "effectId");
        EffectAdapter effectAdapter = adapter;
        if (effectAdapter != null) {
            effectAdapter.setSelectedEffect(effectId);
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                // Scrolls to whatever position the adapter ended with, including when
                // setSelectedEffect returned early.
                recyclerView.scrollToPosition(effectAdapter.getSelectedPosition());
            }
        }
    }

    private void callApplyEffect(AdjustItem effect) {
        // The engine state is reset before each apply.
        AppEngineHolder.getInstance().resetState();
        AppEngineHolder.getInstance().applyEffect(effect, fxClip);
    }

    private void download(EffectInfo effectInfo, int position) {
        Resource resource = effectInfo.getResource();
        // Marking the resource first and refreshing its row makes the holder show the download
        // view at once.
        resource.setDownloading(true);
        EffectAdapter effectAdapter = adapter;
        if (effectAdapter != null) {
            effectAdapter.notifyItemChanged(position);
        }
        // One downloader is created lazily and reused, so its callback is the same for every later
        // download.
        if (downloader == null) {
            final class DownloadResultLambda extends Lambda implements Function3 {
                DownloadResultLambda() {
                    super(3);
                }

                @Override
                public Object invoke(Object o, Object o1, Object o2) {
                    // Arguments arrive as the file path, an error and the item position; the error
                    // is not read.
                    onDownloadResult((String) o, (Throwable) o1, ((Number) o2).intValue());
                    return Unit.INSTANCE;
                }

                public final void onDownloadResult(String filePath, Throwable error, int position) {
                    if (logEnabled) {
                        Log.d(logTag, Intrinsics.stringPlus("download filePath:", filePath));
                    }
                    if (adapter != null) {
                        // The item is looked up by the position the callback receives; a position
                        // out of range gives null and a toast.
                        EffectInfo item = adapter.getItem(position);
                        if (item != null) {
                            // A null or empty path counts as failure and shows the same toast as a
                            // missing item.
                            if (!(filePath == null || filePath.length() == 0)) {
                                item.getResource().setPath(filePath);
                                if (logEnabled) {
                                    Log.d(logTag, "下载完成，去使用");
                                }
                                // Applies the effect once the downloaded resource has been saved
                                final class SavedLambda extends Lambda implements Function1 {
                                    SavedLambda() {
                                        super(1);
                                    }

                                    @Override
                                    public Object invoke(Object o) {
                                        onDownloaded(((Boolean) o).booleanValue());
                                        return Unit.INSTANCE;
                                    }

                                    public final void onDownloaded(boolean saved) {
                                        if (saved) {
                                            callApplyEffect((AdjustItem) item);
                                        }
                                    }
                                }
                                // The effect is applied only after saveSQLAndUse reports true
                                // through the callback.
                                ResourceHelper.INSTANCE.saveSQLAndUse(item.getResource(), new SavedLambda());
                            } else {
                                ToastUtils.showToast(getContext(), R.string.a1o);
                            }
                        } else {
                            ToastUtils.showToast(getContext(), R.string.a1o);
                        }
                        // The downloading flag is cleared and the row refreshed on success and
                        // failure alike, so the cover returns in either case.
                        EffectInfo item2 = adapter.getItem(position);
                        Resource itemResource = item2 == null ? null : item2.getResource();
                        if (itemResource != null) {
                            itemResource.setDownloading(false);
                        }
                        adapter.notifyItemChanged(position);
                    }
                }
            }
            downloader = new MultipleFilterDownload(new DownloadResultLambda());
        }
        MultipleFilterDownload downloader = this.downloader;
        if (downloader != null) {
            downloader.downloadFilter(resource.getZipUrl(), position, false);
        }
    }

    /**
     * Lets a host move the highlight without applying or downloading anything.
     */
    public final void setSelectedPosition(int position) {
        EffectAdapter effectAdapter = adapter;
        if (effectAdapter != null) {
            effectAdapter.setSelectedPosition(position);
        }
    }

}

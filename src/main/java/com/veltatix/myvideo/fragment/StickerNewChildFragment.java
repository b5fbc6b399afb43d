/*
 * Shows one category of stickers as a five-column grid and hands the local file path of a tapped
 * sticker to the pick listener. Stickers without a local path are first downloaded through a
 * single `MultipleStickerDownload`, created on first use. Its callback stores the downloaded path
 * on the sticker, reports it to the listener and clears the downloading flag. The sticker list is
 * copied at construction and given to the adapter in `initData`, which builds nothing without a
 * context and skips the grid setup without a view. Downloads are cancelled in `onDestroyView`.
 */
package com.veltatix.myvideo.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.model.BaseFragment;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.myvideo.fragment.adapter.StickerChildAdapter;
import com.garrilia.story.bean.Resource;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.BuildConfig;
import story.presenter.MultipleStickerDownload;
import story.presenter.ScreenUtil;
import story.presenter.ToastUtils;

/**
 * 贴纸子页。
 */
public final class StickerNewChildFragment extends BaseFragment {
    private final boolean debugEnabled = BuildConfig.DEBUG;
    private final String logTag = debugEnabled ? "sticker_fg" : "";

    /**
     * Private copy of the list passed to the constructor, so later additions or removals in the
     * caller's list do not reach the adapter.
     */
    private final ArrayList<Resource> stickers;
    /**
     * May be null; every use fetches it through `getListener` and checks for null before calling
     * it.
     */
    private final OnStickerPickListener listener;

    private StickerChildAdapter adapter;
    /**
     * Created on the first download and reused for every later one; it stays null until then,
     * which `onDestroyView` checks before cancelling.
     */
    private MultipleStickerDownload downloadTask;

    public StickerNewChildFragment() {
        // The no-argument constructor gives an empty sticker list and no listener, so the grid
        // stays empty and picks go nowhere.
        this(CollectionsKt.emptyList(), null);
    }

    public StickerNewChildFragment(List<Resource> stickers, OnStickerPickListener listener) {
        Intrinsics.checkNotNullParameter(stickers, "stickers");

        this.listener = listener;
        this.stickers = new ArrayList<>();
        this.stickers.addAll(stickers);
    }

    public final OnStickerPickListener getListener() {
        return listener;
    }

    @Override
    protected int bindLayout() {
        return cn.prime.story.android.R.layout.ha;
    }

    @Override
    protected void initData() {
        // Without a context nothing is built and the adapter stays null, a case `downloadSticker`
        // and its callback both check for.
        Context context = getContext();
        if (context == null) {
            return;
        }

        adapter = new StickerChildAdapter(context);
        adapter.setOnStickerClickListener(new StickerChildAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(Resource sticker, int position) {
                Intrinsics.checkNotNullParameter(sticker, "sticker");

                // An empty path means the sticker has no local file yet. For example, a sticker at
                // position 3 with only a zip URL is downloaded first, and is only reported to the
                // listener when the download callback returns a path.
                if (TextUtils.isEmpty(sticker.getPath())) {
                    downloadSticker(sticker.getZipUrl(), position);
                } else {
                    if (debugEnabled) {
                        Log.d(logTag, Intrinsics.stringPlus("去使用,sticker.path:", (Object) sticker.getPath()));
                    }
                    OnStickerPickListener listener = getListener();
                    if (listener != null) {
                        listener.onStickerPicked(sticker.getPath());
                    }
                }
            }
        });

        View view = getView();
        RecyclerView rvStickers = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.recycler_view_sticker);
        if (rvStickers != null) {
            rvStickers.setAdapter(adapter);
            // Five columns, with 5 dp spacing on every side of each cell.
            rvStickers.setLayoutManager(new GridLayoutManager(context, 5));
            int spacing = ScreenUtil.dpToPx(5.0f);
            rvStickers.addItemDecoration(new ItemDecoration(spacing, spacing, spacing, spacing));
        }

        if (adapter != null) {
            adapter.setStickers((List<Resource>) stickers);
        }
    }

    @Override
    protected void initView(View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * Marks the sticker at `position` as downloading and redraws that cell before the shared
     * download task fetches `zipUrl`. The position is passed along so the callback can look up the
     * same sticker again.
     */
    private final void downloadSticker(String zipUrl, int position) {
        Resource sticker = adapter == null
                ? null
                : adapter.getSticker(position);
        if (sticker != null) {
            sticker.setDownloading(true);
        }
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }

        if (downloadTask == null) {
            downloadTask = new MultipleStickerDownload(new Function3<String, Throwable, Integer, Unit>() {
                // Runs when a download ends. A missing sticker or an empty path shows a failure
                // toast. Otherwise the path is stored on the sticker, so the next tap on it is
                // picked directly without downloading, and the listener receives the path.
                public void onDownloadFinished(String filePath, Throwable error, int position) {
                    if (debugEnabled) {
                        Log.d(logTag, Intrinsics.stringPlus("download filePath:", (Object) filePath));
                    }

                    StickerChildAdapter adapter = StickerNewChildFragment.this.adapter;
                    if (adapter == null) {
                        return;
                    }
                    Resource sticker = adapter.getSticker(position);
                    if (sticker == null || TextUtils.isEmpty(filePath)) {
                        ToastUtils.showToast(getContext(), cn.prime.story.android.R.string.a1o);
                    } else {
                        sticker.setPath(filePath);
                        if (debugEnabled) {
                            Log.d(logTag, "下载完成，去使用");
                        }
                        OnStickerPickListener listener = getListener();
                        if (listener != null) {
                            listener.onStickerPicked(filePath);
                        }
                    }

                    // The downloading flag is cleared and the cell redrawn on success and failure
                    // alike, so a finished download leaves the cell out of the downloading state.
                    StickerChildAdapter childAdapter = StickerNewChildFragment.this.adapter;
                    Resource sticker2 = childAdapter == null
                            ? null
                            : childAdapter.getSticker(position);
                    if (sticker2 != null) {
                        sticker2.setDownloading(false);
                    }
                    childAdapter = StickerNewChildFragment.this.adapter;
                    if (childAdapter != null) {
                        childAdapter.notifyItemChanged(position);
                    }
                }

                @Override
                public Unit invoke(String filePath, Throwable error, Integer index) {
                    // Adapts the three-argument Kotlin callback to `onDownloadFinished`, unboxing
                    // the position; the result is always `Unit`.
                    onDownloadFinished(filePath, error, index.intValue());
                    return Unit.INSTANCE;
                }
            });
        }
        if (downloadTask != null) {
            downloadTask.downloadSticker(zipUrl, position);
        }
    }

    public interface OnStickerPickListener {
        /**
         * Receives the local file path of the chosen sticker.
         */
        void onStickerPicked(String sticker);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks the download task to cancel all its downloads once the view is destroyed; if no
        // download was ever started there is no task and nothing happens.
        MultipleStickerDownload multipleStickerDownload = this.downloadTask;
        if (multipleStickerDownload != null) {
            multipleStickerDownload.cancelAll();
        }
    }
}

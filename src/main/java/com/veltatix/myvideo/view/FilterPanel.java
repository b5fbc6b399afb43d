/*
 * Filter selection panel for a video clip. A tapped item follows one of three paths: it is sent as
 * a special result if its name matches a string resource, applied at once if its resource file
 * path is known, or downloaded first. Applying shows the seek bar and sends the item through
 * ActivityResultHelper with code 1023. Downloads go through a single, lazily created
 * MultipleFilterDownload. Its callback finds the item again by adapter position, stores the
 * downloaded path, and saves the resource, and FilterDownloadCallback applies it once saving
 * succeeds. updateData also selects and applies the item that matches the clip.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.myvideo.adapter.FilterAdapter;
import com.veltatix.myvideo.bean.EffectItem;
import com.garrilia.story.bean.Resource;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import story.presenter.ActivityResultHelper;
import story.presenter.AdjustItem;
import story.presenter.BasePresenter2;
import story.presenter.BaseSelectPanel;
import story.presenter.BuildConfig;
import story.presenter.ClipMatcher;
import story.presenter.FilterPresenter;
import story.presenter.MultipleFilterDownload;
import story.presenter.ResourceHelper;
import story.presenter.ToastUtils;

/**
 * <p>
 *     滤镜面板
 */
public final class FilterPanel extends BaseSelectPanel {

    private final boolean debugEnabled;
    private final String logTag;
    private final MeicamVideoClip clip;

    public FilterPanel(Context context, List<? extends AdjustItem> infos, MeicamVideoClip clip) {
        // noinspection unchecked
        super(context, (List<AdjustItem>) infos, clip != null);
        // The base class receives selectable as true only when a clip is given. Logging is gated
        // on debug builds, and outside them the tag stays empty.
        this.clip = clip;
        this.debugEnabled = BuildConfig.DEBUG;
        this.logTag = debugEnabled ? "filter_v" : "";
    }

    /**
     * These static bridges let FilterDownloadCallback and the local DownloadCallback reach private
     * members of the panel.
     */
    public static final void selectInfo(FilterPanel panel, AdjustItem info) {
        panel.useInfo(info);
    }

    public static final boolean isDebugEnabled(FilterPanel panel) {
        return panel.debugEnabled;
    }

    public static final String getLogTag(FilterPanel panel) {
        return panel.logTag;
    }

    public static final BaseSelectAdapter adapterOf(FilterPanel panel) {
        return panel.mAdapter;
    }

    @Override
    public void initView() {
        super.initView();
        // Resetting is switched off only after the base view is built.
        setResetAble(false);
    }

    @Override
    public void show() {
        super.show();
        // Event 4 is sent with false when the panel is shown and with true when it is dismissed,
        // so listeners receive a paired signal.
        if (mEventListener != null) {
            mEventListener.onEvent(4, false);
        }
    }

    @Override
    protected void onDismiss() {
        if (mEventListener != null) {
            mEventListener.onEvent(4, true);
        }
    }

    @Override
    protected void setContentText(TextView textView) {
        textView.setText(R.string.yj);
    }

    @Override
    protected BasePresenter2<? extends BaseSelectPanel> getPresenter() {
        FilterPresenter presenter = new FilterPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public BaseSelectAdapter<AdjustItem> getAdapter() {
        if (mAdapter == null) {
            //noinspection unchecked,RedundantCast
            mAdapter = (BaseSelectAdapter<AdjustItem>) new FilterAdapter();
        }
        return mAdapter;
    }

    /**
     * 选中了滤镜后的处理
     */
    @Override
    protected void onItemClicked(AdjustItem info, int pos) {
        // An item whose name equals the a2d string is not applied as a filter. Instead the seek
        // bar is hidden, and the item is sent with 1046 when the panel is selectable or 1047
        // otherwise.
        if (Intrinsics.areEqual((Object) getResources().getString(R.string.a2d), (Object) info.getName())) {
            hideSeekBar();
            if (isSelectable()) {
                ActivityResultHelper.sendResult(info, 1046);
            } else {
                ActivityResultHelper.sendResult(info, 1047);
            }
        } else {
            // Only an EffectItem carries a Resource, so any other item leaves the path null.
            EffectItem effectItem_3 = info instanceof EffectItem ? (EffectItem) info : null;
            Resource resource = effectItem_3 == null ? null : effectItem_3.getResource();
            if (debugEnabled) {
                Log.d(logTag, Intrinsics.stringPlus("res?.path:", resource == null ? (Object) null : (Object) resource.getPath()));
            }
            CharSequence filePath = resource != null ? resource.getPath() : null;
            // 点击后滤镜切换得行为，
            if ((filePath == null || filePath.length() == 0 ? 1 : 0) != 0) {
                downloadResource(info, pos);
            } else {
                useInfo(info);
            }
        }
    }

    /**
     * 滤镜选中后的处理
     */
    private final void useInfo(AdjustItem info) {
        showSeekBar();
        ActivityResultHelper.sendResult(info, 1023);
    }

    /**
     * 下载滤镜
     * @param info 滤镜Item数据
     * @param position 滤镜在adapter中的位置
     */
    private final void downloadResource(AdjustItem info, int position) {
        // The downloading flag is set and the row is redrawn with it before the download starts.
        Resource resource = ((EffectItem) info).getResource();
        resource.setDownloading(true);
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
        // The downloader and its callback are built once and reused for every later download from
        // this panel.
        if (this.downloader == null) {
            // 滤镜下载完成后的回调
            final class DownloadCallback extends Lambda implements Function3 {
                @Override
                public Object invoke(Object args1, Object args2, Object args3) {
                    onDownloadFinished((String) args1, (Throwable) args2, ((Number) args3).intValue());
                    return Unit.INSTANCE;
                }

                /**
                 * Receives the downloaded path, an error, and the position given to
                 * downloadFilter. The item is looked up again at that position rather than held by
                 * reference.
                 */
                public final void onDownloadFinished(String filePath, Throwable error, int position) {
                    if (isDebugEnabled(FilterPanel.this)) {
                        Log.d(getLogTag(FilterPanel.this), Intrinsics.stringPlus("download filePath:", (Object) filePath));
                    }
                    BaseSelectAdapter adapter = adapterOf(FilterPanel.this);
                    if (adapter != null) {
                        BaseSelectAdapter selectAdapter = adapter;
                        Resource resource2 = null;
                        Object item = selectAdapter.getItemAt(position);
                        EffectItem effectItem = item instanceof EffectItem ? (EffectItem) item : null;
                        if (effectItem != null) {
                            CharSequence path = filePath;
                            // A non-empty path counts as success: it is stored on the resource,
                            // saved, and then applied through FilterDownloadCallback. If the item
                            // is missing or the path is empty, the a1o toast is shown instead.
                            if (!(path == null || path.length() == 0)) {
                                effectItem.getResource().setPath(filePath);
                                if (isDebugEnabled(FilterPanel.this)) {
                                    Log.d(getLogTag(FilterPanel.this), "下载完成，去使用");
                                }
                                ResourceHelper.INSTANCE.saveSQLAndUse(effectItem.getResource(), (Function1) new FilterDownloadCallback(FilterPanel.this, effectItem));
                            } else
                            {
                                ToastUtils.showToast(getContext(), R.string.a1o);
                            }
                        } else
                        {
                            ToastUtils.showToast(getContext(), R.string.a1o);
                        }
                        // Whatever the outcome, the downloading flag is cleared on the item now at
                        // that position, and the row is refreshed.
                        Object item2 = selectAdapter.getItemAt(position);
                        effectItem = item2 instanceof EffectItem ? (EffectItem) item2 : null;
                        if (effectItem != null) {
                            resource2 = effectItem.getResource();
                        }
                        if (resource2 != null) {
                            resource2.setDownloading(false);
                        }
                        adapter.notifyItemChanged(position);
                    }
                }

                DownloadCallback() {
                    super(3);
                }
            }

            // Kotlin default-argument form: mask 1 leaves the first argument at its default
            this.downloader = new MultipleFilterDownload((Function3) new DownloadCallback());
        }

        // The zip URL and the row position go to the downloader, and that position comes back to
        // onDownloadFinished.
        MultipleFilterDownload multipleFilterDownload = this.downloader;
        if (multipleFilterDownload != null) {
            // Kotlin default-argument form: mask 4 leaves the third argument at its default
            multipleFilterDownload.downloadFilter(resource.getZipUrl(), position, false);
        }
    }

    private MultipleFilterDownload downloader;

    /**
     * Exposes the base panel's mSelectable flag, which decides between result codes 1046 and 1047.
     */
    public final boolean isSelectable() {
        return mSelectable;
    }

    @Override
    public void updateData(List<? extends AdjustItem> resources) {
        // noinspection unchecked
        super.updateData((List<AdjustItem>) resources);
        // After the base update, the item that ClipMatcher pairs with the clip is selected and
        // applied straight away. If that item is not in the list, indexOf returns -1 as the
        // selected position.
        AdjustItem matched = ClipMatcher.match((List) resources, clip);
        setSelectedPosition(resources.indexOf(matched));
        useInfo(matched);
    }
}

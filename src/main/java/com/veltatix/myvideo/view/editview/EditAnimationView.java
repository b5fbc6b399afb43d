/*
 * Shows a horizontal list of downloadable animation effects with a seek bar that sets the
 * animation's length, and posts each chosen effect through ActivityResultHelper as AnimationData
 * with in and out points. The ResourceManager queried in the constructor answers through the
 * ResourceView methods, and showResources matches the returned resources against the catalog for
 * the current type to fill the adapter. Tapping an item either downloads it first and then saves
 * and applies it through ApplyCallback, or applies it at once. The host passes clip and animation
 * state in through setAnimationInfo and updateAnimationInfo, and refreshSelection keeps the list
 * selection, seek bar and label in step with those fields.
 */
package com.veltatix.myvideo.view.editview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.utils.ResourceUtils;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.myvideo.adapter.AnimationAdapter;
import com.veltatix.myvideo.bean.AnimationEntry;
import com.veltatix.myvideo.bean.AnimationItem;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.garrilia.story.bean.Resource;
import com.garrilia.story.widget.ExceptionLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import story.presenter.ActivityResultHelper;
import story.presenter.AnimationCatalog;
import story.presenter.BuildConfig;
import story.presenter.EventListener2;
import story.presenter.MultipleFilterDownload;
import story.presenter.ResourceHelper;
import story.presenter.ResourceManager;
import story.presenter.ResourceView;
import story.presenter.ToastUtils;

public final class EditAnimationView extends RelativeLayout implements ResourceView {
    public static final Companion Companion = new Companion();
    private static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Outside debug builds the tag is empty, and every log call is also guarded by
     * Companion.isDebug().
     */
    private static final String TAG = DEBUG ? "edit_ani" : "";
    /**
     * Clip length in the same units as the in and out points; the seek bar maximum is this value
     * divided by 1000.
     */
    private long 动画_停靠位置;
    /**
     * Length of the current animation in in/out-point units; refreshSelection divides it by 1000
     * to get the seek bar progress.
     */
    private long 动画_项目位置;
    /**
     * Effect id of the applied animation; null or empty means no animation, and refreshSelection
     * then selects the leading clear entry.
     */
    private String 动画_项目名称;
    private RecyclerView recyclerView;
    private SeekBar 操作_底部;
    private AnimationAdapter 适配器;
    private View 操作_基本容器;
    private TextView 操作_标题栏;
    private TextView 控件_字段_滚动时间;
    private TextView 操作_提示;
    /**
     * Item whose effect id and asset path the seek bar listener posts; while it is null, drags
     * post nothing.
     */
    private AnimationItem 动画_项目;
    private EventListener2 监听器2;
    private MultipleFilterDownload downloader;
    /** 35 starts at the clip start, 36 ends at the clip end, anything else spans the whole clip. */
    private int 动画_项目类型 = 35;
    /**
     * Last seek bar progress chosen or restored; -1 means none, so applyAnimation falls back to a
     * progress of 500.
     */
    private int 动画_移动位置 = -1;
    private ResourceManager resourceManager;

    public EditAnimationView(Context context) {
        this(context, null);
    }

    public EditAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: 在构造 finds the views, 初始化RecyclerView creates 适配器, and 预设监听器 needs both,
     * because its null checks would otherwise skip attaching the listeners.
     */
    public EditAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        在构造();
        初始化RecyclerView();
        预设监听器();
        resourceManager = new ResourceManager(context, this);
        if (resourceManager != null) {
            resourceManager.queryResource(8, false, true);
        }
    }

    private final void 在构造() {
        View inflate = LayoutInflater.from(getContext()).inflate(cn.prime.story.android.R.layout.fg, this);
        this.recyclerView = (RecyclerView) inflate.findViewById(cn.prime.story.android.R.id.a6_);
        this.操作_底部 = (SeekBar) inflate.findViewById(cn.prime.story.android.R.id.seek_bar);
        this.操作_基本容器 = inflate.findViewById(cn.prime.story.android.R.id.r_);
        this.操作_标题栏 = (TextView) inflate.findViewById(cn.prime.story.android.R.id.abj);
        this.控件_字段_滚动时间 = (TextView) inflate.findViewById(cn.prime.story.android.R.id.ac1);
        this.操作_提示 = (TextView) inflate.findViewById(cn.prime.story.android.R.id.ac2);
    }

    private final void 预设监听器() {
        AnimationAdapter 适配器 = this.适配器;
        if (适配器 != null) {
            适配器.setOnItemClickListener((adapter, itemView, position) -> onItemClick(adapter, itemView, position));
        }
        SeekBar 进度条控件 = this.操作_底部;
        if (进度条控件 != null) {
            进度条控件.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for every progress change, including setProgress calls from
                    // applyAnimation and refreshSelection, so the label always follows the bar.
                    // Example: progress 1500 is shown as 1.5.
                    String string = getContext().getString(cn.prime.story.android.R.string.bt);
                    String format = String.format(string, progress * 1.0F / 1000);
                    TextView textView = 控件_字段_滚动时间;
                    if (textView != null) {
                        textView.setText(format);
                    }
                    // Only drags by the user post live data; programmatic changes stop after
                    // updating the label.
                    if (!fromUser) {
                        return;
                    }
                    AnimationItem 动画项目 = 动画_项目;
                    if (动画项目 == null) {
                        return;
                    }
                    AnimationData animationData = new AnimationData();
                    animationData.setId(动画项目.getEffectId());
                    animationData.setPath(动画项目.getAssetPath());
                    // Remembered so that a later applyAnimation reuses the length the user picked.
                    动画_移动位置 = seekBar.getProgress();
                    // The seek bar counts in steps of 1000 in/out-point units: a progress of 500
                    // gives an out point of 500000. These live-drag codes differ from the ones
                    // posted when tracking stops.
                    if (动画_项目类型 == 35) {
                        animationData.setInPoint(0L);
                        animationData.setOutPoint(seekBar.getProgress() * 1000);
                        ActivityResultHelper.postData(animationData, 1069);
                    } else if (动画_项目类型 == 36) {
                        // Counted back from the clip end. Example: 动画_停靠位置 3000000 and progress
                        // 500 give in point 2500000 and out point 3000000.
                        animationData.setInPoint(动画_停靠位置 - seekBar.getProgress() * 1000);
                        animationData.setOutPoint(动画_停靠位置);
                        ActivityResultHelper.postData(animationData, 1070);
                    } else {
                        animationData.setInPoint(0L);
                        animationData.setOutPoint(seekBar.getProgress() * 1000);
                        ActivityResultHelper.postData(animationData, 1071);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    AnimationItem 动画项目 = 动画_项目;
                    if (动画项目 == null) {
                        return;
                    }
                    AnimationData animationData = new AnimationData();
                    animationData.setId(动画项目.getEffectId());
                    animationData.setPath(动画项目.getAssetPath());
                    // Builds the same data as a drag but posts the codes that applyAnimation also
                    // uses, so the final value on release matches a fresh apply.
                    if (动画_项目类型 == 35) {
                        animationData.setInPoint(0L);
                        animationData.setOutPoint(seekBar.getProgress() * 1000);
                        ActivityResultHelper.postData(animationData, 1066);
                    } else if (动画_项目类型 == 36) {
                        animationData.setInPoint(动画_停靠位置 - seekBar.getProgress() * 1000);
                        animationData.setOutPoint(动画_停靠位置);
                        ActivityResultHelper.postData(animationData, 1067);
                    } else {
                        animationData.setInPoint(0L);
                        animationData.setOutPoint(seekBar.getProgress() * 1000);
                        ActivityResultHelper.postData(animationData, 1068);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        View 视图 = this.操作_基本容器;
        if (视图 != null) {
            视图.setOnClickListener(v -> onConfirmClick(v));
        }
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(com.garrilia.story.android.R.id.exception_view_ani);
        if (exceptionLayout != null) {
            final class ReloadAction extends Lambda implements Function0 {
                ReloadAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    reload();
                    return Unit.INSTANCE;
                }

                /**
                 * Repeats the constructor's query, but with the second flag set to true.
                 */
                public final void reload() {
                    ResourceManager manager = resourceManager;
                    if (manager != null) {
                        manager.queryResource(8, true, true);
                    }
                }
            }
            exceptionLayout.setReloadOnclickListener(new ReloadAction());
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        AnimationAdapter 适配器 = this.适配器;
        if (适配器 != null) {
            适配器.setSelectedPosition(position);
        }
        // Position 0 is the leading clear entry added by showResources. It has no resource, so it
        // must be handled before getResource is called below. Resetting 动画_移动位置 makes the next
        // applied item start from the default length.
        if (position == 0) {
            ActivityResultHelper.postEvent(1072);
            setDurationVisible(false);
            this.动画_移动位置 = -1;
            return;
        }
        AnimationAdapter 动画适配器 = this.适配器;
        AnimationItem 动画项目;
        if (动画适配器 == null) {
            动画项目 = null;
        } else {
            动画项目 = (AnimationItem) 动画适配器.getItem(position);
        }
        if (动画项目 == null) {
            return;
        }
        CharSequence path = 动画项目.getResource().getPath();
        // An empty local path means the resource has not been downloaded yet; showResources keeps
        // empty paths as they are for exactly this check.
        if (path == null || path.length() == 0) {
            downloadItem(动画项目, position);
        } else {
            useItem(动画项目);
        }
    }

    private void onConfirmClick(View v) {
        EventListener2 监听器2 = this.监听器2;
        // Event 1095 is posted only when a listener is set.
        if (监听器2 != null) {
            监听器2.onActionClick(true);
            ActivityResultHelper.postEvent(1095);
        }
    }

    private final void 初始化RecyclerView() {
        this.适配器 = new AnimationAdapter();
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // Orientation 0 is LinearLayoutManager.HORIZONTAL.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 0, false));
            recyclerView.setAdapter(this.适配器);
            recyclerView.addItemDecoration(new ItemDecoration(13, 13));
        }
    }

    /**
     * Gives ApplyCallback access to the private useItem from within the package.
     */
    static void selectItem(EditAnimationView view, AnimationItem item) {
        view.useItem(item);
    }

    /**
     * Stores the item first, so that seek bar drags that follow use its effect id and asset path.
     */
    private final void useItem(AnimationItem animationItem) {
        this.动画_项目 = animationItem;
        setDurationVisible(true);
        applyAnimation(animationItem);
    }

    private final void downloadItem(AnimationItem animationItem, int position) {
        Resource resource = animationItem.getResource();
        // Marks the row as downloading and redraws it; onDownloaded clears the flag again on both
        // success and failure.
        resource.setDownloading(true);
        AnimationAdapter 适配器 = this.适配器;
        if (适配器 != null) {
            适配器.notifyItemChanged(position);
        }
        // The downloader and its callback are created once and shared by all later downloads, so
        // the callback finds each item again by the position passed back.
        if (this.downloader == null) {
            final class DownloadCallback extends Lambda implements Function3 {
                DownloadCallback() {
                    super(3);
                }

                @Override
                public Object invoke(Object filePath, Object error, Object index) {
                    onDownloaded((String) filePath, (Throwable) error, ((Number) index).intValue());
                    return Unit.INSTANCE;
                }

                public final void onDownloaded(String filePath, Throwable error, int index) {
                    if (Companion.isDebug()) {
                        Log.d(Companion.getTag(), "download filePath:" + filePath);
                    }
                    // The index is the adapter position captured when the download started, and
                    // the item is looked up again at that position.
                    AnimationAdapter 适配器 = EditAnimationView.this.适配器;
                    if (适配器 != null) {
                        EditAnimationView view = EditAnimationView.this;
                        AnimationItem 动画项目 = (AnimationItem) 适配器.getItem(index);
                        if (动画项目 != null) {
                            // A non-empty path counts as success. The path and asset path are
                            // stored, the resource is saved, and ApplyCallback applies the item
                            // only if saving reports success. An empty path or a missing item
                            // shows a toast instead.
                            if (!(filePath == null || filePath.length() == 0)) {
                                动画项目.getResource().setPath(filePath);
                                动画项目.setAssetPath(ResourceHelper.INSTANCE.assetPathOf(filePath));
                                if (Companion.isDebug()) {
                                    Log.d(Companion.getTag(), "下载完成，去使用 item.assetPath:" + 动画项目.getAssetPath());
                                }
                                ResourceHelper.INSTANCE.saveSQLAndUse(动画项目.getResource(), new ApplyCallback(view, 动画项目));
                            } else {
                                ToastUtils.show(view.getContext(), cn.prime.story.android.R.string.a1o);
                            }
                        } else {
                            ToastUtils.show(view.getContext(), cn.prime.story.android.R.string.a1o);
                        }
                        // Runs after both outcomes, so the downloading flag never stays set once
                        // the callback has fired.
                        AnimationItem 动画项目2 = (AnimationItem) 适配器.getItem(index);
                        Resource 获取资源;
                        if (动画项目2 == null) {
                            获取资源 = null;
                        } else {
                            获取资源 = 动画项目2.getResource();
                        }
                        if (获取资源 != null) {
                            获取资源.setDownloading(false);
                        }
                        适配器.notifyItemChanged(index);
                    }
                }
            }
            this.downloader = new MultipleFilterDownload(4L, new DownloadCallback());
        }
        MultipleFilterDownload downloader = this.downloader;
        if (downloader != null) {
            downloader.downloadFilter(resource.getZipUrl(), position, true);
        }
    }

    /**
     * The hint, label and seek bar always change together.
     */
    private final void setDurationVisible(boolean visible) {
        int visibility;
        // GONE rather than INVISIBLE, so the hidden controls take no layout space.
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        TextView textView = this.操作_提示;
        if (textView != null) {
            textView.setVisibility(visibility);
        }
        TextView textView2 = this.控件_字段_滚动时间;
        if (textView2 != null) {
            textView2.setVisibility(visibility);
        }
        SeekBar seekBar = this.操作_底部;
        if (seekBar != null) {
            seekBar.setVisibility(visibility);
        }
    }

    public final void setAnimationInfo(String animationId, long animationDuration, long clipDuration, String animationTypeName) {
        TextView textView = this.操作_标题栏;
        if (textView != null) {
            textView.setText(animationTypeName);
        }
        // The name is compared against two string resources: the first gives 35, the second gives
        // 36, and any other name gives 37. showResources reads this field when it builds the list,
        // so the type in effect when results arrive decides the catalog category.
        this.动画_项目类型 = TextUtils.equals(getContext().getString(cn.prime.story.android.R.string.xu), animationTypeName) ? 35
                : TextUtils.equals(getContext().getString(cn.prime.story.android.R.string.xv), animationTypeName) ? 36 : 37;
        this.动画_项目位置 = animationDuration;
        this.动画_项目名称 = animationId;
        this.动画_停靠位置 = clipDuration;
    }

    /**
     * Unlike setAnimationInfo, this method leaves the type unchanged and resyncs the controls at
     * once.
     */
    public final void updateAnimationInfo(String animationId, long animationDuration, long clipDuration) {
        this.动画_项目位置 = animationDuration;
        this.动画_项目名称 = animationId;
        if (this.动画_停靠位置 != clipDuration) {
            this.动画_停靠位置 = clipDuration;
        }
        refreshSelection();
    }

    private final void refreshSelection() {
        SeekBar seekBar = this.操作_底部;
        if (seekBar != null) {
            // Example: a clip of 3000000 gives a maximum of 3000, and SeekBar clamps any larger
            // progress to that value.
            seekBar.setMax((int) (this.动画_停靠位置 / 1000));
        }
        CharSequence animationId = this.动画_项目名称;
        // With no effect id, everything is reset to the clear entry at position 0 and the length
        // controls are hidden.
        if (animationId == null || animationId.length() == 0) {
            this.动画_移动位置 = -1;
            SeekBar seekBar2 = this.操作_底部;
            if (seekBar2 != null) {
                seekBar2.setProgress(0);
            }
            AnimationAdapter 适配器 = this.适配器;
            if (适配器 != null) {
                适配器.setSelectedPosition(0);
            }
            setDurationVisible(false);
        } else {
            // indexOfEffect returns -1 while the list is still empty or lacks this id. In that
            // case the controls are hidden, and the selection is left as it was.
            int index = indexOfEffect(this.动画_项目名称);
            AnimationAdapter 适配器2 = this.适配器;
            if (适配器2 != null) {
                if (index >= 0 && index < 适配器2.getItemCount()) {
                    setDurationVisible(true);
                    String string = getContext().getString(cn.prime.story.android.R.string.bt);
                    // Divided twice by 1000 to match the label format used by the seek bar.
                    // Example: 1500000 is shown as 1.5, with progress 1500.
                    String format = String.format(string, this.动画_项目位置 * 1.0F / 1000 / 1000);
                    TextView textView = this.控件_字段_滚动时间;
                    if (textView != null) {
                        textView.setText(format);
                    }
                    SeekBar seekBar3 = this.操作_底部;
                    if (seekBar3 != null) {
                        seekBar3.setProgress((int) (this.动画_项目位置 / 1000));
                    }
                    this.动画_移动位置 = (int) (this.动画_项目位置 / 1000);
                    适配器2.setSelectedPosition(index);
                    // Restores the current item so that drags after a refresh post the right
                    // effect.
                    this.动画_项目 = (AnimationItem) 适配器2.getItem(index);
                } else {
                    setDurationVisible(false);
                }
            }
        }
    }

    public final void setListener(EventListener2 listener) {
        this.监听器2 = listener;
    }

    /**
     * Linear scan that returns the first item whose effect id equals the given one. It returns -1
     * for a null id, a missing adapter or data, or no match. The clear entry has no effect id, so
     * it never matches.
     */
    private final int indexOfEffect(String effectId) {
        if (effectId == null) {
            return -1;
        }
        AnimationAdapter 适配器 = this.适配器;
        List<AnimationItem> items;
        if (适配器 == null) {
            items = null;
        } else {
            items = 适配器.getData();
        }
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(effectId, items.get(i).getEffectId())) {
                return i;
            }
        }
        return -1;
    }

    private final void applyAnimation(AnimationItem animationItem) {
        // Recorded so that a later refreshSelection selects this item again.
        this.动画_项目名称 = animationItem.getEffectId();
        AnimationData animationData = new AnimationData();
        animationData.setId(this.动画_项目名称);
        animationData.setPath(animationItem.getAssetPath());
        int i = this.动画_项目类型;
        if (i == 35) {
            animationData.setInPoint(0L);
            int i2 = this.动画_移动位置;
            // With no length chosen yet, a default out point of 500000 and a progress of 500 are
            // used; otherwise the remembered progress is multiplied by 1000.
            if (i2 == -1) {
                animationData.setOutPoint(500000L);
                SeekBar seekBar = this.操作_底部;
                if (seekBar != null) {
                    seekBar.setProgress(500);
                }
            } else {
                animationData.setOutPoint(i2 * 1000);
                SeekBar seekBar2 = this.操作_底部;
                if (seekBar2 != null) {
                    seekBar2.setProgress(this.动画_移动位置);
                }
            }
            ActivityResultHelper.postData(animationData, 1066);
        } else if (i == 36) {
            int i3 = this.动画_移动位置;
            if (i3 == -1) {
                // Same default as type 35, but measured back from the clip end. Example: a clip of
                // 3000000 gives in point 2500000.
                animationData.setInPoint(this.动画_停靠位置 - 500000);
                SeekBar seekBar3 = this.操作_底部;
                if (seekBar3 != null) {
                    seekBar3.setProgress(500);
                }
            } else {
                animationData.setInPoint(this.动画_停靠位置 - i3 * 1000);
                SeekBar seekBar4 = this.操作_底部;
                if (seekBar4 != null) {
                    seekBar4.setProgress(this.动画_移动位置);
                }
            }
            animationData.setOutPoint(this.动画_停靠位置);
            ActivityResultHelper.postData(animationData, 1067);
        } else {
            // Any other type spans the whole clip and moves the seek bar to its maximum; the
            // remembered progress is ignored.
            animationData.setInPoint(0L);
            animationData.setOutPoint(this.动画_停靠位置);
            SeekBar seekBar5 = this.操作_底部;
            if (seekBar5 != null) {
                seekBar5.setProgress((int) (this.动画_停靠位置 / 1000));
            }
            ActivityResultHelper.postData(animationData, 1068);
        }
    }

    private final void setContentVisible(boolean visible) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(com.garrilia.story.android.R.id.rl_ani_root);
        if (relativeLayout != null) {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden content keeps its layout
            // space.
            relativeLayout.setVisibility(visible ? 0 : 4);
        }
    }

    @Override
    public void showLoading() {
        // showLoading, showError, showEmpty and showNoNet each switch the exception layout and
        // hide the content root; only showResources shows the content again.
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(com.garrilia.story.android.R.id.exception_view_ani);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
        setContentVisible(false);
    }

    @Override
    public void showError() {
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(com.garrilia.story.android.R.id.exception_view_ani);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
        }
        setContentVisible(false);
    }

    @Override
    public void showEmpty() {
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(com.garrilia.story.android.R.id.exception_view_ani);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
        }
        setContentVisible(false);
    }

    @Override
    public void showNoNet() {
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(com.garrilia.story.android.R.id.exception_view_ani);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        }
        setContentVisible(false);
    }

    @Override
    public void showResources(List<Resource> netResourceList) {
        if (netResourceList.isEmpty()) {
            showEmpty();
            return;
        }
        ExceptionLayout exceptionLayout = (ExceptionLayout) findViewById(com.garrilia.story.android.R.id.exception_view_ani);
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
        setContentVisible(true);
        ArrayList<AnimationItem> 列表 = new ArrayList<>();
        // Catalog entries for the current type form the outer loop, so items follow catalog order.
        // Each network resource whose name equals the entry's effect name adds one item, so a name
        // repeated in the list adds repeated items.
        for (AnimationEntry entry : AnimationCatalog.listByCategory(this.动画_项目类型)) {
            for (Resource resource : netResourceList) {
                if (TextUtils.equals(resource.getName(), entry.getEffectName())) {
                    AnimationItem 动画项目2 = new AnimationItem();
                    String 资源路径 = resource.getPath();
                    // An empty path is kept as it is, so onItemClick can still tell that the item
                    // needs downloading.
                    动画项目2.setAssetPath(TextUtils.isEmpty(资源路径) ? 资源路径 : ResourceHelper.INSTANCE.assetPathOf(资源路径));
                    动画项目2.setName(ResourceUtils.getString(entry.getNameRes()));
                    动画项目2.setCoverPath(resource.getPreviewUrl());
                    动画项目2.setType(this.动画_项目类型);
                    动画项目2.setEffectMode(BaseInfo.EFFECT_MODE_CUSTOM);
                    动画项目2.setEffectId(resource.getName());
                    动画项目2.setResource(resource);
                    列表.add(动画项目2);
                }
            }
        }
        // Resources arrived but none matched the catalog, so this is treated as empty too.
        if (列表.isEmpty()) {
            showEmpty();
            return;
        }
        // Leading entry that clears the animation.
        AnimationItem 动画项目 = new AnimationItem();
        // Gets effect mode 0 and no resource; onItemClick handles position 0 before it touches the
        // resource.
        动画项目.setEffectMode(0);
        动画项目.setName(getResources().getString(cn.prime.story.android.R.string.sv));
        动画项目.setCoverPath(ResourceUtils.getDrawableUri(cn.prime.story.android.R.drawable.uj));
        列表.add(0, 动画项目);
        AnimationAdapter 适配器 = this.适配器;
        if (适配器 != null) {
            适配器.setNewData(列表);
        }
        // Selects the current effect again in the new list and restores the seek bar and label.
        refreshSelection();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Lets the inner download callback reach the DEBUG and TAG statics when it logs.
         */
        public final boolean isDebug() {
            return DEBUG;
        }

        public final String getTag() {
            return TAG;
        }
    }
}

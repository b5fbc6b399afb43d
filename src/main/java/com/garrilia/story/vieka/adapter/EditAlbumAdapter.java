/*
 * Drives the thumbnail strip on the album-editing screen, where each row is one editable
 * AlbumEditBean with its thumbnail, duration and selection mark. The adapter works in two modes:
 * in normal mode one row is marked as selected; in swap mode the user taps two rows and their
 * media are exchanged. Entering swap mode snapshots every bean's media into originalPathList.
 * Leaving it either rebinds the rows or calls applyOrderChanges, which writes the stashed media
 * back into rows whose original path no longer matches. Partial rebinds carry an ItemViewType
 * payload, and convert uses that payload to pick which part of the row to redraw.
 */
package com.garrilia.story.vieka.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrilia.story.bean.AlbumEditBean;
import com.garrilia.story.bean.AlbumEditBeanKt;
import com.garrilia.story.bean.Clip;
import com.garrilia.story.bean.MediaResource;
import com.garrilia.story.utils.ImageLoader;
import com.garrilia.story.vieka.data.ClipInfo;
import com.garrilia.story.vieka.util.StoryContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import story.presenter.BuildConfig;
import story.presenter.ScreenUtil;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * @Description 编辑素材界面 素材列表数据适配器
 */
public final class EditAlbumAdapter extends BaseQuickAdapter<AlbumEditBean, BaseViewHolder> {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "EditAlbumAdapter";
    // 普通模式
    private static final int MODE_NORMAL = 0;
    // 排序交换模式
    private static final int MODE_SWAP = 1;
    // 排序交换模式前暂存的数据
    private final ArrayList<Triple<Boolean, String, MediaResource>> originalPathList = new ArrayList();
    // 退出排序交换模式时暂存的数据，用于比较缩略图是否变化
    private final ArrayList<Triple<Boolean, String, MediaResource>> originalPathList2 = new ArrayList();
    /**
     * Fades each row's blink view between full and 40% opacity while it waits to be picked as a
     * swap target. The constructor sets repeat count -1 (INFINITE) and repeat mode 2 (REVERSE), so
     * the fade pulses back and forth every 1000 ms until the view's animation is cleared.
     */
    private final AlphaAnimation blinkAnimation = new AlphaAnimation(1.0f, 0.4f);

    // 当前选中位置
    private int selectedPosition;
    // 当前模式：普通模式或排序交换模式
    private int editMode;
    // 交换排序模式下，待交换顺序的位置
    private int editPosition = -1;
    // 交换排序模式下，位置发生改变的最小位置
    private int swapStartPosition = -1;
    /**
     * Glide options passed to every thumbnail load. They show one fixed drawable while an image
     * loads and when it fails.
     */
    private final RequestOptions requestOptions;
    /**
     * Center-crops each thumbnail and then rounds its corners with an 8 dp radius, converted to
     * pixels once in the constructor.
     */
    private final MultiTransformation<Bitmap> thumbTransform;
    /**
     * When true, the selected row in normal mode shows its mark layout in the selected state with
     * the edit text and icon hidden. Changed only through setHideMark.
     */
    private boolean hideMark;

    // 交换顺序变化后的回调
    private Function0<Unit> onOrderChangedCallback;
    // 离开排序交换模式时的回调，第二个参数为 isOrderChanged() 的结果
    private Function2<? super Boolean, ? super Boolean, Unit> selectionChangedCallback;

    public EditAlbumAdapter() {
        super(R.layout.g9);
        this.blinkAnimation.setRepeatCount(-1);
        this.blinkAnimation.setRepeatMode(2);
        this.blinkAnimation.setDuration(1000);
        // The same drawable is passed to placeholder and to error.
        BaseRequestOptions placeholder = ((RequestOptions) new RequestOptions().placeholder(R.drawable.jv)).error(R.drawable.jv);
        Intrinsics.checkNotNullExpressionValue(placeholder, "RequestOptions().placeho\u2026_album_cover_placeholder)");
        this.requestOptions = (RequestOptions) placeholder;
        this.thumbTransform = new MultiTransformation(
                (Transformation) (new CenterCrop()),
                (Transformation) (new RoundedCorners(ScreenUtil.dpToPx(8.0F)))
        );
    }

    public final void setOnOrderChangedListener(Function0<Unit> callback) {
        this.onOrderChangedCallback = callback;
    }

    public final void setSelectionChangedListener(Function2<? super Boolean, ? super Boolean, Unit> callback) {
        this.selectionChangedCallback = callback;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final int getSwapStartPosition() {
        return this.swapStartPosition;
    }

    public final int getEditMode() {
        return this.editMode;
    }

    /**
     * Returns the adapter's own snapshot list, not a copy, so callers see it cleared or refilled
     * by later mode changes.
     */
    public final List<Triple<Boolean, String, MediaResource>> getOriginalPathList() {
        return this.originalPathList;
    }

    /**
     * Rebinds every row's swap-mode views, but only while a swap source is pending. Without a
     * pending source there is no blink or highlight to update.
     */
    public final void refreshEditState() {
        if (this.editMode == MODE_SWAP && this.editPosition != -1) {
            this.notifyItemRangeChanged(0, this.getData().size(), ItemViewType.getNormal());
        }
    }

    /**
     * Rebinds every row with the edit payload, which sends each row to refreshThumbIfChanged. That
     * reloads only thumbnails whose media path differs from the originalPathList2 snapshot.
     */
    public final void refreshAll() {
        this.notifyItemRangeChanged(0, this.getData().size(), ItemViewType.getEdit());
    }

    /**
     * Static entry point that takes a bit mask. When bit 4 of mask is set, isOrderChange is forced
     * to false before delegating, whatever the caller passed. The last argument is ignored.
     */
    public static void setEditMode(EditAlbumAdapter adapter, int newMode, int selectedPosition, boolean isOrderChange, int mask, Object unused) {
        boolean persist = isOrderChange;
        if ((mask & 4) != 0) {
            persist = false;
        }
        adapter.setEditMode(newMode, selectedPosition, persist);
    }

    /**
     * Entering MODE_SWAP clears swapStartPosition, snapshots the beans and rebinds all rows into
     * swap-mode views. Selecting a swap source later still goes through editPosition, which is
     * assigned here for both modes. Leaving swap mode first reports (isOrderChange,
     * isOrderChanged()) to the selection callback. If either flag is true, rows are only rebound
     * with the selected payload. If both are false, applyOrderChanges writes the snapshot back
     * into rows that differ.
     */
    public final void setEditMode(int newMode, int selectedPosition, boolean isOrderChange) {
        this.editMode = newMode;
        this.editPosition = selectedPosition;
        if (newMode == MODE_SWAP) {
            this.swapStartPosition = -1;
            this.copyBeansTo(this.originalPathList);
            this.notifyItemRangeChanged(0, this.getData().size(), ItemViewType.getNormal());
        } else {
            boolean orderChanged = this.isOrderChanged();
            Function2 edFunc = this.selectionChangedCallback;
            if (edFunc != null) {
                edFunc.invoke(isOrderChange, orderChanged);
            }
            // When the caller keeps the new order and rows differ from the snapshot, the current
            // state is stored in originalPathList2. A later refreshAll compares against it to
            // decide which thumbnails to reload.
            if (isOrderChange && !orderChanged) {
                this.copyBeansTo(this.originalPathList2);
            }
            if (orderChanged || isOrderChange) {
                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "说明没有交换过位置");
                }
                this.notifyItemRangeChanged(0, this.getData().size(), ItemViewType.getSelected());
            } else {
                this.applyOrderChanges();
            }
        }
    }

    // 当前列表与暂存数据逐项比较原始路径，全部相同时返回 true
    private final boolean isOrderChanged() {
        // A size mismatch returns false before any element is compared. copyBeansTo skips beans
        // with no MediaResource, so one such bean is enough to make the sizes differ.
        int size = this.getData().size();
        int originalSize = this.originalPathList.size();
        boolean result = false;
        if (size != originalSize) {
            return false;
        }
        int check = 0;
        Iterator iterator = this.originalPathList.iterator();
        while (iterator.hasNext()) {
            int next = check + 1;
            // The index counter would only go negative after integer overflow. Kotlin's
            // throwIndexOverflow raises an ArithmeticException in that case.
            if (check < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            Triple paramTuple = (Triple) iterator.next();
            MediaResource mediaResource = ((AlbumEditBean) this.getData().get(check)).getMediaResource();
            // Compares by original path only. Crop path and placeholder flag are not checked, so
            // two rows differing only in those still count as equal.
            if (!Intrinsics.areEqual(mediaResource == null ? null : mediaResource.getOriginalPath(), (String) ((MediaResource) paramTuple.getThird()).getOriginalPath())) {
                return result;
            }
            check = next;
        }
        result = true;
        return result;
    }

    /**
     * Walks the snapshot and the current rows in step. Any row whose original path differs from
     * its snapshot entry gets back the snapshot's placeholder flag, crop path and all four media
     * fields, then a full rebind. Matching rows get only a selected-payload rebind. The snapshot
     * is cleared afterwards. If the sizes differ, nothing is restored and the snapshot is kept.
     */
    private final void applyOrderChanges() {
        if (this.getData().size() != this.originalPathList.size()) {
            return;
        }
        Iterable iterable = (Iterable) this.originalPathList;
        int i = 0;
        Iterator iterator = iterable.iterator();

        while (iterator.hasNext()) {
            int check = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            Triple paramTuple = (Triple) iterator.next();
            AlbumEditBean albumEditBean = (AlbumEditBean) this.getData().get(i);
            MediaResource mediaResource = albumEditBean.getMediaResource();
            if (!Intrinsics.areEqual(mediaResource == null ? null : mediaResource.getOriginalPath(),
                    (String) ((MediaResource) paramTuple.getThird()).getOriginalPath())) {
                albumEditBean.setLostUsePlaceHold((Boolean) paramTuple.getFirst());
                albumEditBean.setCropPath((String) paramTuple.getSecond());
                MediaResource target = albumEditBean.getMediaResource();
                if (target != null) {
                    // The media fields are copied into the row's existing MediaResource rather
                    // than replacing the object. A row whose MediaResource is null keeps null
                    // media but still takes the flag and crop path.
                    target.setMediaUri(((MediaResource) paramTuple.getThird()).getMediaUri());
                    target.setMediaPath(((MediaResource) paramTuple.getThird()).getMediaPath());
                    target.setItem(((MediaResource) paramTuple.getThird()).getItem());
                    target.setOriginalPath(((MediaResource) paramTuple.getThird()).getOriginalPath());
                }
                this.notifyItemChanged(i);
            } else {
                this.notifyItemChanged(i, ItemViewType.getSelected());
            }

            i = check;
        }
        this.originalPathList.clear();
    }

    /**
     * Clears the target list, then appends one Triple per bean: placeholder flag, crop path, and a
     * new MediaResource built from the bean's four media fields. Later edits to the bean's
     * resource therefore do not change the snapshot. Beans without a MediaResource are skipped, so
     * the snapshot can be shorter than the data.
     */
    private final void copyBeansTo(ArrayList source) {
        source.clear();
        Iterator iterator = this.getData().iterator();

        while(true) {
            while(true) {
                while(iterator.hasNext()) {
                    AlbumEditBean bean = (AlbumEditBean) iterator.next();
                    MediaResource resource = bean.getMediaResource();
                    if (resource != null) {
                        MediaResource copy = new MediaResource(resource.getMediaUri(), resource.getMediaPath(), resource.getItem(), resource.getOriginalPath());
                        source.add(new Triple(bean.isLostUsePlaceHold(), bean.getCropPath(), copy));
                    }
                }
                return;
            }
        }
    }

    public final void updateData(List<AlbumEditBean> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Iterable source = (Iterable) list;
        // The parameter is reused to hold a new list of only the editable beans. The caller's list
        // is never changed.
        list = new ArrayList();
        Iterator iterator = source.iterator();

        while(iterator.hasNext()) {
            AlbumEditBean bean = (AlbumEditBean) iterator.next();
            if (bean.isEditable()) {
                list.add(bean);
            }
        }

        List editableList = list;
        // Kotlin's first() throws NoSuchElementException when no bean is editable, so callers must
        // pass at least one editable bean.
        AlbumEditBean firstBean = (AlbumEditBean) CollectionsKt.first(editableList);
        if (BuildConfig.DEBUG) {
            Log.d("EditAlbumAdapter", "updateData -> first clip type = [" + firstBean.getClipType() + ']');
        }

        // If the first editable clip has a non-zero type, no row starts out selected. Otherwise
        // the previous selectedPosition is kept.
        if (firstBean.getClipType() != 0) {
            this.selectedPosition = -1;
        }

        this.setList((Collection) editableList);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlbumEditBean item, List<? extends Object> payloads) {
        if (payloads.isEmpty()) {
            this.convert(holder, item);
        } else {
            // Only the first payload is examined. Payloads that are not Integers, or that match
            // none of the three view types, leave the row unchanged.
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                if (Intrinsics.areEqual(payload, ItemViewType.getNormal())) {
                    this.convertEditState(holder);
                } else if (Intrinsics.areEqual(payload, ItemViewType.getSelected())) {
                    this.bindEditItem(holder, item);
                } else if (Intrinsics.areEqual(payload, ItemViewType.getEdit())) {
                    this.refreshThumbIfChanged(holder, item);
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumEditBean item) {
        if (this.editMode == MODE_NORMAL) {
            this.bindEditItem(helper, item);
        } else {
            this.convertEditState(helper);
        }
        // The thumbnail is loaded on every full bind in either mode. Payload binds reload it only
        // through refreshThumbIfChanged.
        this.loadThumb(helper,item);
    }

    private final void refreshThumbIfChanged(BaseViewHolder helper, AlbumEditBean item) {
        // Positions outside the originalPathList2 snapshot, including -1 for a detached holder,
        // are skipped.
        if (helper.getAdapterPosition() >= 0 && helper.getAdapterPosition() < this.originalPathList2.size()) {
            if (BuildConfig.DEBUG) {
                Log.d(TAG, Intrinsics.stringPlus("helper.adapterPosition:", helper.getAdapterPosition()));
            }

            Triple original = (Triple) this.originalPathList2.get(helper.getAdapterPosition());
            MediaResource resource = item.getMediaResource();
            // This check uses the media path, not the original path, so a changed crop or
            // placeholder alone does not trigger a reload.
            if (!Intrinsics.areEqual(resource == null ? null : resource.getMediaPath(), (String) ((MediaResource) original.getThird()).getMediaPath())) {
                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "reloadCompareThumb convertLoadThumb=");
                }

                this.loadThumb(helper,item);
            }

        }
    }

    private final void loadThumb(BaseViewHolder helper, AlbumEditBean item) {
        MediaResource res = item.getMediaResource();
        View imageView = helper.getView(R.id.bh);
        // Rows flagged as lost always show a fixed drawable, whatever their paths are.
        if (item.isLostUsePlaceHold()) {
            ((ImageView)imageView).setImageResource(R.drawable.gk);
        } else {
            String path = res == null ? null : res.getMediaPath();
            String cropPath = item.getCropPath();
            // A non-empty crop path wins over the media path. For example, crop path "" falls back
            // to the media path, while crop path "c.jpg" loads "c.jpg". The remaining arguments
            // are passed as fixed values.
            ImageLoader.loadImage(((cropPath == null || cropPath.length() == 0) ? 1 : 0)
                    == 0 ? item.getCropPath() :
                    path,
                    (ImageView) imageView,
                    this.requestOptions,
                    this.thumbTransform,
                    null,
                    0.0,
                    48,
                    (Object) null);
        }

    }

    /**
     * Draws a row for normal mode. The duration text is shown only on rows that are not selected,
     * and the mark layout only on the selected row. On the selected row, hideMark hides the edit
     * text and icon. Otherwise the icon image depends on whether the bean is editable. Any blink
     * left from swap mode is cleared at the end.
     */
    private final void bindEditItem(BaseViewHolder holder, AlbumEditBean bean) {
        holder.setGone(R.id.h9, true);
        boolean notSelected;
        if (this.selectedPosition == holder.getAdapterPosition()) {
            notSelected = false;
        } else {
            notSelected = true;
        }

        holder.setVisible(R.id.adu, notSelected);
        // The duration is a float formatted through a string resource, so its unit and precision
        // come from that resource.
        holder.setText(R.id.adu, this.getContext().getResources().getString(R.string.ac, Float.valueOf(bean.getDuration())));
        LinearLayout markLayout = (LinearLayout) holder.getView(R.id.mr);
        // INVISIBLE rather than GONE keeps the layout's space on unselected rows.
        markLayout.setVisibility(this.selectedPosition == holder.getAdapterPosition() ? View.VISIBLE : View.INVISIBLE);
        if (this.selectedPosition == holder.getAdapterPosition()) {
            TextView editText = (TextView) holder.getView(R.id.ac7);
            ImageView editIcon = (ImageView) holder.getView(R.id.tp);
            if (this.hideMark) {
                editText.setVisibility(View.GONE);
                editIcon.setVisibility(View.GONE);
                markLayout.setSelected(true);
            } else {
                markLayout.setSelected(false);
                editIcon.setVisibility(View.VISIBLE);
                if (bean.isEditable()) {
                    editText.setVisibility(View.VISIBLE);
                    editIcon.setImageResource(R.drawable.ts);
                } else {
                    editText.setVisibility(View.GONE);
                    editIcon.setImageResource(R.drawable.x6);
                }
            }
        }

        View animView = holder.getViewOrNull(R.id.adw);
        if (animView != null) {
            if (BuildConfig.DEBUG) {
                Log.d("EditAlbumAdapter", "removeOnAttachStateChangeListener 00");
            }

            animView.clearAnimation();
        }
    }

    /**
     * Draws a row for swap mode. The duration text and mark layout are hidden, and the other two
     * views are shown. The view highlighted through setSelected is marked only on the pending
     * source row.
     */
    private final void convertEditState(BaseViewHolder holder) {
        boolean isDraggable = true;

        holder.setGone(R.id.adu, true);
        holder.setGone(R.id.mr, true);
        holder.setVisible(R.id.h9, isDraggable);
        holder.setVisible(R.id.adw, isDraggable);

        View viewQueueDraggable = holder.getViewOrNull(R.id.h9);
        if (viewQueueDraggable != null) {
            viewQueueDraggable.setSelected(this.editPosition == holder.getAdapterPosition() ? isDraggable : false);
        }
        if (BuildConfig.DEBUG) {
            Log.d("EditAlbumAdapter", Intrinsics.stringPlus("convertEditState pos:", holder.getAdapterPosition()));
        }

        // With no source pending, or on the source row itself, the blink view is hidden and
        // stopped. Every other row blinks to show it can be tapped as a target. All rows share one
        // AlphaAnimation instance.
        if (this.editPosition == holder.getAdapterPosition() || this.editPosition == -1) {
            View viewRefresh = holder.getViewOrNull(R.id.adw);
            if (viewRefresh != null) {
                viewRefresh.setVisibility(View.INVISIBLE);
                viewRefresh.clearAnimation();
            }
        } else {
            View viewRefresh = holder.getViewOrNull(R.id.adw);
            if (viewRefresh != null) {
                if (BuildConfig.DEBUG) {
                    Log.d("EditAlbumAdapter", Intrinsics.stringPlus("startAnimation pos:", holder.getAdapterPosition()));
                }

                // The animation is cleared before it is restarted, so a row that is rebound again
                // does not stack another run of the animation.
                viewRefresh.clearAnimation();
                viewRefresh.startAnimation((Animation) this.blinkAnimation);
            }
        }
    }

    @Override
    protected void setOnItemClick(View v, int position) {
        Intrinsics.checkNotNullParameter(v, "v");
        // The base click handling runs first. Swap handling is added only in MODE_SWAP.
        super.setOnItemClick(v, position);
        if (this.editMode == MODE_SWAP) {
            this.handleItemSwap(position);
        }
    }

    /**
     * Two-tap protocol: the first tap stores editPosition, tapping the same row again cancels, and
     * tapping another row swaps the two beans' contents and clears editPosition. The second branch
     * needs both positions inside the item count, otherwise the tap is ignored.
     */
    private final void handleItemSwap(int position) {
        if (this.editPosition == -1) {
            this.editPosition = position;
            this.notifyItemRangeChanged(0, this.getData().size(), ItemViewType.getNormal());
        } else if (position > -1 && position < this.getItemCount() && this.editPosition > -1 && this.editPosition < this.getItemCount()) {
            if (position == this.editPosition) {
                this.editPosition = -1;
                this.notifyItemRangeChanged(0, this.getData().size(), ItemViewType.getNormal());
            } else {
                AlbumEditBean clickedBean = (AlbumEditBean) this.getData().get(position);
                AlbumEditBean editBean = (AlbumEditBean) this.getData().get(this.editPosition);
                AlbumEditBeanKt.swapAlbumEditBean(editBean, clickedBean);
                int minPosition = this.editPosition;
                minPosition = minPosition > position ? position : minPosition;
                int startPosition = this.swapStartPosition;
                // Keeps the smallest position touched by any swap since entering swap mode.
                // Example: a swap of rows 5 and 2 sets it to 2. A later swap of rows 4 and 7 has
                // minimum 4, and 2 is kept because 2 ≤ 4.
                this.swapStartPosition = (startPosition != -1 && startPosition <= minPosition) ? startPosition : minPosition;
                int previousEditPosition = this.editPosition;
                this.editPosition = -1;
                // All rows are first rebound with the normal payload to clear the blink. The two
                // swapped rows then get full rebinds so their thumbnails load the exchanged media.
                this.notifyItemRangeChanged(0, this.getData().size(), ItemViewType.getNormal());
                this.notifyItemChanged(position);
                this.notifyItemChanged(previousEditPosition);
                Function0 orderChangeFunc = this.onOrderChangedCallback;
                if (orderChangeFunc != null) {
                    orderChangeFunc.invoke();
                }
            }
        }
    }

    /**
     * Maps an index in StoryContainer's clip list to a row in this adapter by matching
     * getHashCodeToClip values. It returns the first matching row, or -1 if none matches. Index 0
     * returns -1 when the clip is non-null and not editable, or when the first row's clip type is
     * non-zero. An index outside the clip list is returned unchanged rather than as -1.
     */
    public final int findRightNormalClipPosition(int clipIndex) {
        if (BuildConfig.DEBUG) {
            Log.i("EditAlbumAdapter", "findRightNormalClipPosition ->>>");
        }

        ArrayList<ClipInfo> clipInfoList = StoryContainer.Companion.getInstance().getClipInfos();
        int rightIndex = -1;
        if (clipIndex > -1 && clipIndex < clipInfoList.size()) {
            ClipInfo clipInfo = (ClipInfo) clipInfoList.get(clipIndex);
            int index = 0;
            // The labeled block lets the index-0 checks skip the search and leave rightIndex at
            // -1.
            search: {
                if (clipIndex == 0) {
                    Clip clip = clipInfo.getClip();
                    if ((clip == null || clip.isEditable() ? 0 : 1) != 0
                            || ((AlbumEditBean) this.getData().get(0)).getClipType() != 0) {
                        break search;
                    }
                }

                if (BuildConfig.DEBUG) {
                    Log.i("EditAlbumAdapter", Intrinsics.stringPlus("clipIndex: ", clipIndex));
                }

                int size = this.getData().size();
                if (size > 0) {
                    while(true) {
                        int next = index + 1;
                        AlbumEditBean bean = (AlbumEditBean) this.getData().get(index);
                        if (BuildConfig.DEBUG) {
                            Log.v("EditAlbumAdapter",
                                    "index: " + index +
                                            ", isEditable: " + bean.isEditable() +
                                            ", loopHash: " + bean.getHashCodeToClip() +
                                            ", clipHash: " + clipInfo.getHashCodeToClip());
                        }

                        if (bean.getHashCodeToClip() == clipInfo.getHashCodeToClip()) {
                            if (BuildConfig.DEBUG) {
                                Log.i("EditAlbumAdapter", "fit right index!!!");
                            }

                            rightIndex = index;
                            break;
                        }

                        if (next >= size) {
                            break;
                        }

                        index = next;
                    }
                }
            }
            if (BuildConfig.DEBUG) {
                Log.d("EditAlbumAdapter", "findRightNormalClipPosition -> clipIndex = [" + clipIndex + "], rightIndex = [" + rightIndex + ']');
            }
            return rightIndex;
        }

        if (BuildConfig.DEBUG) {
            Log.i("EditAlbumAdapter", "findRightNormalClipPosition -> clipIndex = [" + clipIndex + ']');
        }
        return clipIndex;
    }

    public final void updateSelect(int position) {
        if (BuildConfig.DEBUG) {
            Log.d("EditAlbumAdapter", "updateSelect -> position = [" + position + "], itemCount = [" + this.getItemCount() + ']');
        }

        // Nothing happens when the position is out of range or already selected. Otherwise the old
        // row is rebound before selectedPosition moves, so both rows redraw their marks.
        if (position > -1 && position < this.getItemCount() && this.selectedPosition != position) {
            this.notifyItemChanged(this.selectedPosition);
            this.selectedPosition = position;
        } else  {
            return;
        }
        this.notifyItemChanged(this.selectedPosition);
    }

    /**
     * Unlike updateSelect, this neither rebinds the previously selected row nor skips an unchanged
     * position.
     */
    public final void changeAlbumSelect(int position) {
        if (BuildConfig.DEBUG) {
            Log.d("EditAlbumAdapter", "changeAlbumSelect -> position = [" + position + ']');
        }

        if (position > -1 && position < this.getItemCount()) {
            this.selectedPosition = position;
            this.notifyItemChanged(this.selectedPosition);
        }
    }

    /**
     * Only the selected row is rebound, with the selected payload, because hideMark affects no
     * other row.
     */
    public final void setHideMark(boolean hideMark) {
        this.hideMark = hideMark;
        this.notifyItemChanged(this.selectedPosition, ItemViewType.getSelected());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Collects the media items picked for a list of editor clips and writes them into the shared
 * timeline. setClips stores the clips, clears earlier picks and sets the bounds: the clip count is
 * the most picks, and maxCount, banded from it, is the fewest. addItem and removeItemAt keep the
 * adapter, the SelectionManager, MediaSelectionFragment and the SelectionListener in step. reset
 * gives each clip a picked item's path round-robin, then finds the matching MeicamVideoClip in
 * TimelineData by track index and position, sets its file path and applies crop parameters.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.prime.story.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.TimelineData;
import com.garrilia.story.album.adapter.NormalSelectAdapter;
import com.garrilia.story.album.loader.Item;
import com.garrilia.story.album.loader.SelectionManager;
import com.garrilia.story.album.select.MediaSelectionFragment;
import com.garrilia.story.bean.EditorClip;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class NormalSelectCategory extends AlbumSelector {

    public static final Companion companion = new Companion(null);
    private static final boolean DEBUG = BuildConfig.DEBUG;

    private BaseQuickAdapter<Item, BaseViewHolder> adapter;
    /**
     * Starts at 0, and setClips leaves it unchanged for an empty list.
     */
    private int maxCount;
    private int totalCount;
    private final ArrayList<EditorClip> editorClips;
    private final Context context;
    private final SelectionManager selectedCollection;
    private final FragmentManager fragmentManager;

    public NormalSelectCategory(Context mContext,
                                SelectionManager mSelectedCollection,
                                FragmentManager mFragmentManager) {
        super();
        this.context = mContext;
        this.selectedCollection = mSelectedCollection;
        this.fragmentManager = mFragmentManager;
        this.adapter = new NormalSelectAdapter();
        if (DEBUG) {
            Log.d("NormalSelectCategory", "init with adapterDataSize = ["
                    + adapter.getData().size()
                    + "]");
        }
        adapter.addChildClickViewIds(new int[]{R.id.rg});

        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            Object t = baseQuickAdapter.getData().get(i);

            if (BuildConfig.DEBUG) {
                Log.d("NormalSelectCategory", "setOnItemChildClickListener with position = ["
                        + i + "]");
            }

            // Only a click on R.id.rg removes the entry at the clicked position.
            if (t instanceof Item && view.getId() == R.id.rg) {
                removeItemAt(i);
            }
        });

        // totalCount starts at Integer.MAX_VALUE, so before setClips() getCountText() uses the
        // two-number string.
        totalCount = Integer.MAX_VALUE;
        editorClips = new ArrayList<>();
    }

    @Override
    public void reset() {
        // With no picks the clips keep their paths, but the loop below still writes those paths
        // into the timeline.
        if (!adapter.getData().isEmpty()) {
            int copyIndex = 0;
            for (EditorClip clip : editorClips) {
                // Items repeat when there are fewer picks than clips; e.g. 3 clips with picks A
                // and B get A, B and then A.
                Item item = (Item) adapter.getData().get(copyIndex % adapter.getData().size());
                clip.setPath(MediaPathResolver.resolve(context, item.getContentUri()));
                ++copyIndex;
            }
        }

        for (EditorClip clip : editorClips) {
            // invert is always true, so any clip that is not a MeicamVideoClip is skipped.
            boolean invert = true;

            List<MeicamVideoTrack> trackList = TimelineData.getInstance().getMeicamVideoTrackList();
            // getOrNull returns null for an index out of range, so a clip whose track does not
            // exist is skipped.
            MeicamVideoTrack track = CollectionsKt.getOrNull(trackList, clip.getTrackIndex());
            if (track == null) {
                continue;
            }
            List<ClipInfo> clipList = track.getClipInfoList();
            if (clipList == null) {
                continue;
            }

            // A position past the end of the track's clip list yields null, and that clip is
            // skipped.
            ClipInfo clipInfo = (ClipInfo) CollectionsKt.getOrNull(clipList, clip.getPosition());

            boolean isInvalid = false;
            if (clipInfo == null) {
                isInvalid = true;
            } else {
                if (!(clipInfo instanceof MeicamVideoClip)) {
                    isInvalid = invert;
                }
            }

            if (isInvalid) {
                continue;
            }
            MeicamVideoClip videoClip = (MeicamVideoClip) clipInfo;
            // The path is set before the crop parameters are applied.
            videoClip.setFilePath(clip.getPath());
            CropParamsFactory.apply(videoClip);
        }
    }

    @Override
    public boolean isAllSelected() {
        // maxCount is the least number of picks, totalCount (the clips) the most.
        return adapter.getData().size() >= maxCount;
    }

    @Override
    public boolean addItem(Item item) {
        String path = MediaPathResolver.resolve(context, item.getContentUri());
        // A URI with no path or a missing file is refused with a toast, and nothing else changes.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            adapter.addData(item);
            selectedCollection.getItems().add(item);
            final SelectionListener callback = getCallback();
            if (callback != null) {
                callback.onItemInserted(adapter.getData().size() - 1);
            }
            return true;
        } else {
            ToastUtils.showToast(context, R.string.a1k, 0);
            return false;
        }
    }

    @Override
    public String getCountText() {
        String text;
        // Equal bounds happen for 1 to 3 clips, and then a single-number text is shown.
        if (maxCount == totalCount) {
            text = context.getString(R.string.ae,
                    maxCount
            );
        } else {
            text = context.getString(R.string.af,
                    maxCount,
                    totalCount
            );
        }

        return text;
    }

    @Override
    public BaseQuickAdapter<?, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public boolean isLimitReached(boolean ignore) {
        // True once the number of picks reaches the clip count.
        return adapter.getData().size() >= totalCount;
    }

    @Override
    public boolean isSingleMode() {
        return false;
    }

    public final void setClips(ArrayList<EditorClip> list) {
        if (DEBUG) Log.d("NormalSelectCategory", "setNewData with listSize = ["
                + list.size()
                + "]");

        // Every clip counts toward the upper bound.
        totalCount = list.size();
        boolean set = false;

        // Bands for the fewest picks: 1 to 3 clips give the same number, 4 to 9 give 3, 10 to 15
        // give count / 3 (12 gives 4), and more than 15 give 5. A count of 0 matches no band, so
        // maxCount keeps its earlier value.
        if (1 <= totalCount) {
            if (totalCount <= 3) {
                set = true;
            }
        }

        if (set) {
            maxCount = totalCount;
        } else if (4 <= totalCount) {
            if (totalCount <= 9) {
                set = true;
            } else {
                set = false;
            }
            if (set) {
                maxCount = 3;
            } else if (10 <= totalCount) {
                if (totalCount <= 15) {
                    set = true;
                } else {
                    set = false;
                }
                if (set) {
                    maxCount = (totalCount / 3);
                } else if (totalCount > 15) {
                    maxCount = 5;
                }
            }
        }

        // Earlier picks are dropped from the adapter's data so that they match the new clips.
        adapter.getData().clear();
        editorClips.clear();
        editorClips.addAll(list);
    }

    private void removeItemAt(int position) {
        if (DEBUG) Log.d("NormalSelectCategory", "handleSelectedItemDelete with position = ["
                + position + "]");

        Item item = (Item) adapter.getData().get(position);

        Fragment fragment = fragmentManager.findFragmentByTag(MediaSelectionFragment.class.getSimpleName());

        // 统计与该项资源相同的已选项数量
        int count = 0;
        // The count includes the item itself, so count == 1 means it is the last selected entry
        // with this URI.
        Iterator<Item> iterator = adapter.getData().iterator();
        while (iterator.hasNext()) {
            if (Intrinsics.areEqual(iterator.next().getContentUri(), item.getContentUri())) {
                count += 1;
            }
        }
        adapter.removeAt(position);

        // The manager's list loses one entry equal to the item.
        selectedCollection.getItems().remove(item);

        if (null != fragment && (fragment instanceof MediaSelectionFragment)) {
            ((MediaSelectionFragment) fragment).setItemSelected(item, (count == 1));
        }

        final SelectionListener callback = getCallback();
        if (callback != null) {
            // Reports the removed position and the number of entries left.
            callback.onItemRemoved(position, adapter.getData().size());
        }
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public int getSelectedCount() {
        // Returns the clip count, which is the upper bound, not the number of current picks.
        return totalCount;
    }

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

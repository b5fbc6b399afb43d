/*
 * Keeps the ordered list of media items picked for album edit slots and later copies them into the
 * editable slots. setAlbumEdits stores the slots, clears earlier picks and derives the bounds:
 * totalCount, the number of editable slots, is the most picks, and maxCount from
 * Companion.computeMaxCount is the fewest. addItem and removeItemAt keep the adapter's data, the
 * SelectionManager's item list and the SelectionListener in step, and removeItemAt also updates
 * MediaSelectionFragment. reset hands the picked items round-robin to the editable slots, so it
 * belongs after setAlbumEdits and the picks.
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
import com.garrilia.story.album.adapter.NormalSelectAdapter;
import com.garrilia.story.album.loader.Item;
import com.garrilia.story.album.loader.SelectionManager;
import com.garrilia.story.album.select.MediaSelectionFragment;
import com.garrilia.story.bean.AlbumEditBean;
import com.garrilia.story.bean.MediaResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumSelectCategory extends AlbumSelector {

    public static final Companion companion = new Companion(null);
    private static final boolean DEBUG = BuildConfig.DEBUG;

    /**
     * The adapter's data list is the selection itself, and positions in it are the indexes
     * reported to the SelectionListener.
     */
    private BaseQuickAdapter<Item, BaseViewHolder> adapter;
    /**
     * Starts at 0, so isAllSelected() is true for any selection until setAlbumEdits has run.
     */
    private int maxCount;
    private int totalCount;
    private final ArrayList<AlbumEditBean> albumEdits;
    private final Context context;
    private final SelectionManager selectedCollection;
    private final FragmentManager fragmentManager;

    public AlbumSelectCategory(Context mContext,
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
        // Registers R.id.rg as a child view whose clicks reach the listener set below.
        adapter.addChildClickViewIds(new int[]{R.id.rg});

        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            Object t = baseQuickAdapter.getData().get(i);

            if (BuildConfig.DEBUG) {
                Log.d("NormalSelectCategory", "setOnItemChildClickListener with position = ["
                        + i + "]");
            }

            // Only a click on R.id.rg removes anything, and it removes the entry at the clicked
            // position.
            if (t instanceof Item && view.getId() == R.id.rg) {
                removeItemAt(i);
            }
        });

        totalCount = Integer.MAX_VALUE;
        albumEdits = new ArrayList<>();
    }

    @Override
    public void reset() {
        // With no picks the slots keep their resources, and the modulo below never divides by
        // zero.
        if (adapter.getData().isEmpty()) return;

        int loopIndex = 0;
        int copyIndex = 0;
        for (AlbumEditBean edit : (List<AlbumEditBean>) albumEdits) {
            int size = adapter.getData().size();
            // copyIndex advances only for editable edits, so they get consecutive items.
            copyIndex = copyIndex % size;

            if (DEBUG) {
                Log.d("NormalSelectCategory", "loop copy: " +
                        "isEditable = [" + edit.isEditable() + "], " +
                        "loopIndex = [" + loopIndex + "], " +
                        "copyIndex = [" + copyIndex + "]");
            }

            // Fixed slots keep their resource and use up no item. Example: slots [editable, fixed,
            // editable, editable] with picks A and B give A, B and then A again, because copyIndex
            // 2 wraps to 0.
            if (edit.isEditable()) {
                Item item = adapter.getData().get(copyIndex);
                String path = MediaPathResolver.resolve(context, item.getContentUri());
                // An empty resolved path is stored as "" in both path arguments.
                edit.setMediaResource(new MediaResource(item.getContentUri(),
                        !TextUtils.isEmpty(path) ? path : "",
                        item,
                        !TextUtils.isEmpty(path) ? path : ""));
                ++copyIndex;
            }
            // loopIndex feeds only the debug log.
            ++loopIndex;
        }
    }

    /**
     * maxCount is the least number of picks, totalCount (the editable entries) the most.
     */
    @Override
    public boolean isAllSelected() {
        return adapter.getData().size() >= maxCount;
    }

    @Override
    public boolean addItem(Item item) {
        String path = MediaPathResolver.resolve(context, item.getContentUri());
        // An item whose URI resolves to no path or to a missing file is refused with a toast, and
        // the adapter, the manager and the callback are left untouched.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            adapter.addData(item);

            selectedCollection.getItems().add(item);

            final SelectionListener callback = getCallback();
            if (callback != null) {
                // The new item is always last, so its index is size - 1.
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
        // Equal bounds happen for 1 to 3 editable slots, and then a single-number text is shown.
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
        // Picks count against the editable slot count; e.g. 4 editable slots give a limit of 4
        // entries.
        return adapter.getData().size() >= totalCount;
    }

    @Override
    public boolean isSingleMode() {
        return false;
    }

    public final List<AlbumEditBean> getAlbumEdits() {
        // Returns the field itself, so changes made through it change what reset walks.
        return albumEdits;
    }

    public final void setAlbumEdits(ArrayList<AlbumEditBean> list) {
        if (DEBUG) {
            Log.d("NormalSelectCategory", "setNewData with listSize = ["
                    + list.size()
                    + "]");
        }
        List<AlbumEditBean> editable = new ArrayList<>();
        for (AlbumEditBean bean : list) {
            if (bean.isEditable()) {
                editable.add(bean);
            }
        }
        // Only editable slots count toward the upper bound.
        totalCount = editable.size();
        // An empty or all-fixed list gives totalCount 0, and then maxCount is 0 as well, since
        // computeMaxCount() returns 5 for 0.
        maxCount = totalCount == 0 ? 0 : companion.computeMaxCount(totalCount);
        // Earlier picks are dropped from the adapter's data so that they match the new slots.
        adapter.getData().clear();
        albumEdits.clear();
        // Fixed slots are kept as well, so reset walks every slot in order.
        albumEdits.addAll(list);
    }

    private void removeItemAt(int position) {
        if (DEBUG) Log.d("NormalSelectCategory", "handleSelectedItemDelete with position = ["
                + position + "]");

        // The item is read before removal so it can be compared by URI and reported afterwards.
        Item item = adapter.getData().get(position);

        Fragment fragment = fragmentManager.findFragmentByTag(
                MediaSelectionFragment.class.getSimpleName());

        // 统计与该项资源相同的已选项数量
        int count = 0;
        Iterator<Item> iterator = adapter.getData().iterator();
        while (iterator.hasNext()) {
            if (Intrinsics.areEqual(iterator.next().getContentUri(), item.getContentUri())) {
                count += 1;
            }
        }
        // The count above includes the item itself, so count == 1 means no other selected entry
        // shares its URI, and only then does setItemSelected get true.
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

    /**
     * Removes every entry equal to item, scanning again after each removal because positions
     * shift. Example: [A, B, A] loses index 0 to give [B, A], and then index 1 to give [B]. Each
     * removal goes through removeItemAt, so the callbacks fire once per entry.
     */
    public final void removeItem(Item item) {
        int index = -1;
        int count = 0;

        for (Item temp : adapter.getData()) {
            if (Intrinsics.areEqual(temp, item)) {
                index = count;
                break;
            }
            count += 1;
        }

        // 删除所有与该项相同的已选项
        while (index >= 0) {
            removeItemAt(index);
            int next = 0;
            index = -1;

            for (Item temp : adapter.getData()) {
                if (Intrinsics.areEqual(temp, item)) {
                    index = next;
                    break;
                }
                next += 1;
            }
        }
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public int getSelectedCount() {
        return totalCount;
    }

    public static final class Companion {

        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Maps a slot count to the fewest picks: 1 to 3 stay as they are, 4 to 9 give 3, 10 to 15
         * give n / 3 (12 gives 4, 15 gives 5), and anything else, including 0 and counts above 15,
         * gives 5.
         */
        public final int computeMaxCount(int totalCount) {
            if (1 <= totalCount && totalCount <= 3) {
                ;
            } else {
                if (4 <= totalCount && totalCount <= 9) {
                    totalCount = 3;
                } else {
                    if (10 <= totalCount && totalCount <= 15) {
                        totalCount /= 3;
                    } else {
                        totalCount = 5;
                    }
                }
            }

            return totalCount;
        }
    }
}

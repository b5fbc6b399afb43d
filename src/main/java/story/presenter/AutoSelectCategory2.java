/*
 * Keeps the ordered list of media items picked for an editor flow that takes one or more items.
 * Items enter through addItem only when their content URI resolves to an existing file. They leave
 * through a click on a row's R.id.rg view or through removeItem, and both go through removeItemAt,
 * which keeps the adapter, the SelectionManager and MediaSelectionFragment in step and notifies
 * the SelectionListener. reset does nothing, so the picks are read back through the adapter and
 * the manager.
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
import com.garrilia.story.album.adapter.AutoSelectAdapter;
import com.garrilia.story.album.loader.Item;
import com.garrilia.story.album.loader.SelectionManager;
import com.garrilia.story.album.select.MediaSelectionFragment;

import java.io.File;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Editor selector: at least maxCount (1) picks, at most the selection manager's max selectable
 * count (requiredCount).
 */
public final class AutoSelectCategory2 extends AlbumSelector {

    public static final Companion companion = new Companion(null);
    private static final boolean DEBUG = BuildConfig.DEBUG;

    /**
     * The adapter's data list is the selection, and positions in it are the indexes passed to
     * callbacks.
     */
    private BaseQuickAdapter<Item, BaseViewHolder> adapter;
    private final int maxCount;
    private int requiredCount;
    private final Context context;
    private final SelectionManager selectedCollection;
    private final FragmentManager fragmentManager;

    public AutoSelectCategory2(Context mContext,
                               SelectionManager mSelectedCollection,
                               FragmentManager mFragmentManager) {
        super();
        this.context = mContext;
        this.selectedCollection = mSelectedCollection;
        this.fragmentManager = mFragmentManager;
        this.adapter = new AutoSelectAdapter();
        this.maxCount = 1;
        // This 1 holds only until the end of the constructor, where the manager's value replaces
        // it.
        this.requiredCount = 1;

        if (DEBUG) {
            Log.d("AutoBuildSelectCategory", "init with adapterDataSize = ["
                    + adapter.getData().size()
                    + "]");
        }

        adapter.addChildClickViewIds(new int[]{R.id.rg});

        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            Object t = baseQuickAdapter.getData().get(i);

            if (BuildConfig.DEBUG) {
                Log.d("AutoBuildSelectCategory", "setOnItemChildClickListener with position = ["
                        + i + "]");
            }

            // Only a click on R.id.rg removes the entry at the clicked position.
            if (t instanceof Item && view.getId() == R.id.rg) {
                removeItemAt(i);
            }
        });

        // Read once here, so a later change to the manager's limit is not seen.
        requiredCount = mSelectedCollection
                .getMaxSelectable();
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isAllSelected() {
        // maxCount is the least number of picks (getMaxCount() is shown as the minimum).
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
                // The new item is always last in the list.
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
        // The text is fixed and carries no counts.
        String string = context.getString(R.string.ab);
        return string;
    }

    @Override
    public BaseQuickAdapter<?, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public boolean isLimitReached(boolean ignore) {
        // True once the number of picks reaches requiredCount; e.g. a limit of 9 is reached at the
        // ninth entry.
        return adapter.getData().size() >= requiredCount;
    }

    @Override
    public boolean isSingleMode() {
        return false;
    }

    /**
     * Removes only the first entry equal to item, so later duplicates stay; if there is no match
     * nothing happens.
     */
    public final void removeItem(Item item) {
        int index = -1;
        int counter = 0;

        Iterator<Item> it = adapter.getData().iterator();
        while (it.hasNext()) {
            Item data = it.next();
            if (Intrinsics.areEqual(data, item)) {
                index = counter;
                break;
            }
            counter++;
        }

        if (index >= 0) {
            removeItemAt(index);
        }
    }

    private void removeItemAt(int position) {
        if (DEBUG) Log.d("AutoBuildSelectCategory", "handleSelectedItemDelete with position = ["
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
        // Returns the upper bound requiredCount, not the number of current picks.
        return requiredCount;
    }

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

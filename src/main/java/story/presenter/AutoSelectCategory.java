/*
 * Keeps a multi-pick strip in which each picked Item lives both in an AutoSelectAdapter and in the
 * SelectionManager's item list; adds and removals touch both lists. addItem first requires that
 * the item's content URI resolves to an existing file. deleteItemAt is reached from a child-view
 * click or from removeItem. It also updates a MediaSelectionFragment found by tag. Each add and
 * removal is reported to the SelectionListener held in AlbumSelector. isAllSelected checks against
 * the fixed maxCount, and isLimitReached checks against selectedCount, which is read from the
 * manager during construction.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.prime.story.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrilia.story.album.adapter.AutoSelectAdapter;
import com.garrilia.story.album.loader.Item;
import com.garrilia.story.album.loader.SelectionManager;
import com.garrilia.story.album.select.MediaSelectionFragment;
import com.garrilia.story.bean.AlbumEditBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.garrilia.story.utils.DebugConfig;

/**
 * maxCount (1) is the least number of picks; selectedCount, from getMaxSelectable(), the most.
 */
public final class AutoSelectCategory extends AlbumSelector{

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Holder instance for the empty Companion type, whose constructor taking a marker only
     * forwards to the private one.
     */
    public static final Companion Companion = new Companion(null);

    private static final boolean DEBUG = DebugConfig.DEBUG;

    public AutoSelectCategory(Context mContext, SelectionManager mSelectedCollection, FragmentManager mFragmentManager) {
        super();

        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mSelectedCollection, "mSelectedCollection");
        Intrinsics.checkNotNullParameter(mFragmentManager, "mFragmentManager");
        this.context = mContext;
        this.selectedCollection = mSelectedCollection;
        this.fragmentManager = mFragmentManager;

        if (DEBUG) {
            Log.d("AutoBuildSelectCategory", "init with adapterDataSize = [" + this.adapter.getData().size() + ']');
        }
        // Registers R.id.rg for child clicks. The listener below sends those clicks to
        // handleChildClick with the clicked adapter position.
        this.adapter.addChildClickViewIds(new int[]{R.id.rg});
        this.adapter.setOnItemChildClickListener((adapter, view, position) -> {
            AutoSelectCategory.handleChildClick(this, adapter, view, position);
        });
        // The cap is copied once here, and no other code in this class assigns selectedCount.
        this.selectedCount = mSelectedCollection.getMaxSelectable();
    }

    /**
     * Static target of the child-click lambda. The enclosing instance is passed explicitly as
     * category.
     */
    private static void handleChildClick(AutoSelectCategory category, BaseQuickAdapter<?, ?> adapter, View view, int position) {

        Intrinsics.checkNotNullParameter(category,"this$0");

        Intrinsics.checkNotNullParameter(adapter,"adapter");

        Intrinsics.checkNotNullParameter(view,"view");

        // The entry is read at position before the id check, so position must be a valid index into adapter.getData().
        Object entry = adapter.getData().get(position);

        if (DebugConfig.DEBUG) {

            Log.d("AutoBuildSelectCategory", "setOnItemChildClickListener with position = [" + position + ']');

        }

        // Deletes only when the entry is an Item and the clicked child is the registered R.id.rg
        // view. Other children registered elsewhere do nothing here.
        if (entry instanceof Item && view.getId() == R.id.rg) {

            category.deleteItemAt(position);

        }

    }
    private final Context context;
    private final SelectionManager selectedCollection;
    private final FragmentManager fragmentManager;
    /**
     * Visible strip contents. An index into getData() is the position reported to the listener.
     */
    private BaseQuickAdapter<Item, BaseViewHolder> adapter = new AutoSelectAdapter();
    private final ArrayList<AlbumEditBean> items = new ArrayList<>();
    private final int maxCount = 1;
    private int selectedCount = 1;

    @Override
    public boolean addItem(Item item){

        Intrinsics.checkNotNullParameter(item, "item");

        // Maps the content URI to a file path. An empty result, or a path with no file on disk,
        // shows a toast and returns false, leaving the adapter and the manager unchanged.
        String resolve = MediaPathResolver.resolve(this.context, item.getContentUri());

        if (TextUtils.isEmpty(resolve) || !new File(resolve).exists()) {

            ToastUtils.showToast(this.context, R.string.a1k, 0);

            return false;

        }

        // No duplicate check is made, so the strip can hold several entries with the same path.
        // deleteItemAt counts such entries before it removes one.
        this.adapter.addData((Item) item);

        // Kept in step with the adapter; deleteItemAt removes from both lists.
        this.selectedCollection.getItems().add(item);

        SelectionListener callback = getCallback();

        if (callback != null) {

            // The item was appended, so its index is size - 1. For example, adding to a strip of 2
            // reports index 2.
            callback.onItemInserted(this.adapter.getData().size() - 1);

        }

        return true;

    }

    @Override
    public boolean isLimitReached(boolean includeVideo) {

        // includeVideo is ignored; selectedCount (the selection manager's max) is the limit.
        return this.adapter.getData().size() >= this.selectedCount;

    }

    /**
     * Deletes the first adapter entry that Intrinsics.areEqual matches to item, which is equals
     * with null handling. If nothing matches, nothing changes.
     */
    public final void removeItem(Item item) {

        Intrinsics.checkNotNullParameter(item, "item");

        Iterator<Item> iterator = this.adapter.getData().iterator();

        int i = 0;

        while (true) {

            if (!iterator.hasNext()) {

                // -1 marks not found. Otherwise the loop stops with i at the match: entries [A, B,
                // C] searched for B stop with i = 1.
                i = -1;

                break;

            }

            Object next = iterator.next();

            if (Intrinsics.areEqual((Item) next, item)) {

                break;

            }

            i++;

        }

        if (i >= 0) {

            this.deleteItemAt(i);

        }

    }

    /**
     * Removes the entry at position from the adapter and from the manager, updates the picker
     * fragment, then notifies the listener. position must be a valid adapter index, because
     * get(position) is read first.
     */
    private final void deleteItemAt(int position) {

        if (DEBUG) {

            Log.d("AutoBuildSelectCategory", "handleSelectedItemDelete with position = [" + position + ']');

        }

        Item item = this.adapter.getData().get(position);

        // Looked up using the class's simple name as the tag. If it is absent or of another type,
        // only the fragment update is skipped.
        Fragment fragment = this.fragmentManager.findFragmentByTag(MediaSelectionFragment.class.getSimpleName());

        // Counts entries sharing this path, the item itself included, before removal; a count of 1
        // means no other entry has that path.
        Iterator<Item> it = this.adapter.getData().iterator();

        int samePathCount = 0;

        while (it.hasNext()) {

            if (Intrinsics.areEqual(it.next().getPath(), item.getPath())) {

                samePathCount++;

            }

        }

        this.adapter.removeAt(position);

        // Removes the first element of the manager's list that equals item.
        this.selectedCollection.getItems().remove(item);

        // The flag is true only when no other entry shared the path. For example, with entries
        // [p1, p1, p2], deleting one p1 counts 2, so false is passed.
        if (fragment != null && fragment instanceof MediaSelectionFragment) {

            ((MediaSelectionFragment) fragment).setItemSelected(item, samePathCount == 1);

        }

        SelectionListener callback = getCallback();

        if (callback != null) {

            // Sends the removed position and the size after removal. Deleting index 1 of three
            // entries sends (1, 2).
            callback.onItemRemoved(position, this.adapter.getData().size());

        }

    }

    @Override
    public BaseQuickAdapter<?, BaseViewHolder> getAdapter() {

        return this.adapter;

    }

    @Override
    public boolean isSingleMode() {

        return false;

    }

    @Override
    public boolean isAllSelected() {

        // maxCount is the least number of picks.
        return this.adapter.getData().size() >= this.maxCount;

    }

    @Override
    public String getCountText() {

        // Equal counts use R.string.ae with one number. Otherwise R.string.af gets both, for
        // example 1 and 9 when the manager's maximum is 9.
        if (this.maxCount == this.selectedCount) {

            String countText = this.context.getString(R.string.ae, new Object[]{Integer.valueOf(this.maxCount)});

            // Throws if getString returned null. The long string is only the failure message.
            Intrinsics.checkNotNullExpressionValue(countText, "{\n            mContext.g\u2026e\n            )\n        }");

            return countText;

        }

        String countText = this.context.getString(R.string.af, new Object[]{Integer.valueOf(this.maxCount), Integer.valueOf(this.selectedCount)});

        Intrinsics.checkNotNullExpressionValue(countText, "{\n            mContext.g\u2026e\n            )\n        }");

        return countText;

    }

    @Override
    public int getMaxCount() {

        return this.maxCount;

    }

    @Override
    public int getSelectedCount() {

        return this.selectedCount;

    }

    /**
     * Deliberately empty: the adapter and the manager's list are left as they are.
     */
    @Override
    public void reset() {

    }

}

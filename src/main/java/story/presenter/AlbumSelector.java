/*
 * Abstract base for the strip of picked media items. Each subclass supplies the adapter for the
 * strip, the count text, the limits, and the add and reset behaviour, while this class holds the
 * one SelectionListener that subclasses notify. The nested Factory builds each concrete category
 * from the same three inputs: a Context, a SelectionManager and a FragmentManager.
 * Intrinsics.checkNotNullParameter throws if any of them is null. The defaults here are minimal:
 * getSelectedCount returns 0 and isLimitReached returns its argument, so subclasses that track
 * real limits override both.
 */
package story.presenter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrilia.story.album.loader.Item;
import com.garrilia.story.album.loader.SelectionManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AlbumSelector {

    private SelectionListener callback;

    public final SelectionListener getCallback(){
        return this.callback;
    }

    public final void setCallback(SelectionListener listener){
        this.callback = listener;
    }

    /**
     * Alias for setCallback. Both store one listener, so a later call replaces the earlier one.
     */
    public final void setListener(SelectionListener listener){
        setCallback(listener);
    }

    /**
     * The tip above the selection strip, e.g. how many items to pick.
     */
    public final String getPickTips(){
        return getCountText();
    }

    /**
     * True for CutoutSelectCategory and any subclass of it, because the check is instanceof.
     */
    public final boolean isCutoutMode(){
        return this instanceof CutoutSelectCategory;
    }

    /**
     * Shared factory instance. The constructor that takes a DefaultConstructorMarker only forwards
     * to the private no-argument one.
     */
    public final static Factory factory = new Factory(null);
    public static final class Factory{

        private Factory(){
        }

        public Factory(DefaultConstructorMarker marker){
            this();
        }

        public final CutoutSelectCategory createAlbum(final Context context, SelectionManager selectedCollection, FragmentManager manager){
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(selectedCollection, "selectedCollection");
            Intrinsics.checkNotNullParameter(manager, "fragmentManager");
            return new CutoutSelectCategory(context, selectedCollection, manager);
        }

        public final AlbumSelectCategory createSelection(final Context context, SelectionManager selectedCollection, FragmentManager manager){
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(selectedCollection, "selectedCollection");
            Intrinsics.checkNotNullParameter(manager, "fragmentManager");
            return new AlbumSelectCategory(context, selectedCollection, manager);
        }

        public final NormalSelectCategory createPreview(final Context context, SelectionManager selectedCollection, FragmentManager manager){
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(selectedCollection, "selectedCollection");
            Intrinsics.checkNotNullParameter(manager, "fragmentManager");
            return new NormalSelectCategory(context, selectedCollection, manager);
        }

        /**
         * Returns AutoSelectCategory typed as the base class, whereas the three methods above
         * return their concrete types.
         */
        public final AlbumSelector createAutoBuild(final Context context, SelectionManager selectedCollection, FragmentManager manager){
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(selectedCollection, "selectedCollection");
            Intrinsics.checkNotNullParameter(manager, "fragmentManager");
            return new AutoSelectCategory(context, selectedCollection, manager);
        }

        public final AlbumSelector createAutoSelect(final Context context, SelectionManager selectedCollection, FragmentManager manager){
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(selectedCollection, "selectedCollection");
            Intrinsics.checkNotNullParameter(manager, "fragmentManager");
            return new AutoSelectCategory2(context, selectedCollection, manager);
        }
    }

    /**
     * True for the first and last positions. With an empty adapter, getItemCount() - 1 is -1, so
     * only position 0 matches. With a single item, position 0 is both edges.
     */
    public boolean isEdgePosition(int position){
        return position == 0 || position == getAdapter().getItemCount() - 1;
    }

    /**
     * Default of 0. AutoSelectCategory overrides it with the selection manager's maximum.
     */
    public int getSelectedCount(){
        return 0;
    }

    public abstract BaseQuickAdapter<?, BaseViewHolder> getAdapter();

    public abstract boolean isSingleMode();

    /**
     * The default echoes includeVideo, so the limit counts as reached only when the caller passes
     * true. AutoSelectCategory ignores the argument and compares its own count instead.
     */
    public boolean isLimitReached(boolean includeVideo){
        return includeVideo;
    }

    public abstract boolean isAllSelected();

    public abstract String getCountText();

    public abstract boolean addItem(Item item);

    public abstract void reset();

    public abstract int getMaxCount();


}

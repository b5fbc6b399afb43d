/*
 * Maps item view types to layout ids. Subclasses classify each item, and registerLayout fills a
 * SparseIntArray that getLayoutId reads.
 */
package story.presenter;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {

      private SparseIntArray typeLayouts;
      private boolean registered;
      private boolean autoMode;

      protected abstract int getItemType(T source);

      public final int getItemViewType(List<T> data, int position) {
            final T item = data.get(position);
            if (item != null) return getItemType(item);
            // Null items skip getItemType and get this fixed type.
            return -0xFF;
      }

      public final int getLayoutId(int viewType) {
            // Types that were never registered return -404. At least one registerLayout call must
            // come first, because the map is created lazily there.
            return this.typeLayouts.get(viewType, -404);
      }

      private void putLayoutMapping(int type, int layoutId) {
            if (typeLayouts == null) typeLayouts = new SparseIntArray();
            this.typeLayouts.put(type, layoutId);
      }

      private void assertNotRegistered(boolean autoMode) {
            // Throws when autoMode is true, so registerLayout cannot be mixed with that mode.
            if (autoMode) throw new IllegalArgumentException("Don't mess two register mode");
      }

      public MultiTypeDelegate registerLayout(int type, int layoutId) {
            registered = true;
            assertNotRegistered(autoMode);
            putLayoutMapping(type, layoutId);
            return this;
      }

}

/*
 * Holds the load-more footer state. convert shows exactly one of the loading, failure and end
 * views, or none, depending on that state. Subclasses supply the layout and the three view ids.
 */
package story.presenter;

import com.veltatix.third.adpater.BaseViewHolder;

public abstract class LoadMoreView {

      /**
       * Status codes: 1 hides all three views, 2 shows loading, 3 shows failure and 4 shows the
       * end view.
       */
      private int loadStatus = 1;
      private boolean footerVisible = false;

      public abstract int getLayoutId();

      public void setLoadStatus(int status) {
            loadStatus = status;
      }

      public int getLoadStatus() {
            return loadStatus;
      }

      public void convert(BaseViewHolder holder) {
            switch (loadStatus) {
                  case 2:
                        visibleLoading(holder, true);
                        visibleLoadFail(holder, false);
                        visibleLoadEnd(holder, false);
                        break;
                  case 3:
                        visibleLoading(holder, false);
                        visibleLoadFail(holder, true);
                        visibleLoadEnd(holder, false);
                        break;
                  case 4:
                        visibleLoading(holder, false);
                        visibleLoadFail(holder, false);
                        visibleLoadEnd(holder, true);
                        break;
                  case 1:
                        visibleLoading(holder, false);
                        visibleLoadFail(holder, false);
                        visibleLoadEnd(holder, false);
                        break;
                  // Unknown codes change nothing, so the holder keeps whatever visibility it had
                  // before.
                  default:
                        break;
            }
      }

      private void visibleLoading(BaseViewHolder holder, boolean visible) {
            holder.setVisible(getLoadingViewId(), visible);
      }

      private void visibleLoadFail(BaseViewHolder holder, boolean visible) {
            holder.setVisible(getLoadFailViewId(), visible);
      }

      private void visibleLoadEnd(BaseViewHolder holder, boolean visible) {
            int loadEndViewId = getLoadEndViewId();
            // An id of 0 means the subclass has no end view, so the holder call is skipped.
            if (loadEndViewId != 0) holder.setVisible(loadEndViewId, visible);
      }

      protected abstract int getLoadingViewId();

      protected abstract int getLoadFailViewId();

      protected abstract int getLoadEndViewId();

      public final boolean isFooterVisible() {
            // Without an end view, the footer counts as visible; otherwise footerVisible decides,
            // and it starts false.
            if (getLoadEndViewId() == 0) return true;
            return footerVisible;
      }

}

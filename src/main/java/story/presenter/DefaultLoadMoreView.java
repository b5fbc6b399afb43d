/*
 * Supplies the layout and the three state view ids that LoadMoreView toggles. Because the end view
 * id is nonzero, isFooterVisible reports the footerVisible flag rather than always true.
 */
package story.presenter;

import com.garrilia.story.cut_editor.R;

public final class DefaultLoadMoreView extends LoadMoreView {

      @Override
      public int getLayoutId() {
            return R.layout.third_quick_view_load_more;
      }


      @Override
      protected int getLoadingViewId() {
            return R.id.load_more_loading_view;
      }

      @Override
      protected int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
      }

      @Override
      protected int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
      }

}

/*
 * Extends ContextProvider with back-press handling and callbacks that switch a screen between its
 * data, no-network, error and empty layouts.
 */
package story.presenter;

import android.content.Context;

public interface PageView extends ContextProvider {
   void onBackPress();

   void showDataLayout();

   void showNoNetworkLayout();

   void showErrorLayout();

   void showEmptyLayout();

   final class PageViewDefaults {
      /**
       * Delegates to the ContextProvider default, which returns null.
       */
      public static Context getViewContext(PageView $this) {
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this, "this");
         return ContextProvider.ContextProviderDefaults.getViewContext((ContextProvider) $this);
      }
   }
}

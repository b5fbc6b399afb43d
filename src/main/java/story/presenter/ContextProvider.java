/*
 * Supplies an Android Context for a view; the default helper only null-checks its receiver and
 * returns null.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

public interface ContextProvider {
   Context getViewContext();

   final class ContextProviderDefaults {
      public static Context getViewContext(ContextProvider $this) {
         Intrinsics.checkNotNullParameter($this, "this");
         return null;
      }
   }
}

/*
 * Declares a presenter for a view of type V with bind, show and hide; checkThis only null-checks
 * the receiver.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public interface Presenter2<V> {
   void bind(V view);

   void show();

   void hide();

   final class PresenterDefaults {
      public static <V> void checkThis(Presenter2<V> $this) {
         Intrinsics.checkNotNullParameter($this, "this");
      }
   }
}

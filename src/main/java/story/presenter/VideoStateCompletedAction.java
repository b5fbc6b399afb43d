/*
 * A shared function object that passes 2 to an IndexListener's onIndexChanged. VideoAdListener
 * runs it when playback completes.
 */
package story.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import trade.hulk2.IndexListener;

final class VideoStateCompletedAction extends Lambda implements Function1 {
   public static final VideoStateCompletedAction INSTANCE = new VideoStateCompletedAction();

   /**
    * Casts its argument, so any object other than an IndexListener throws ClassCastException.
    */
   public Object invoke(Object o) {
      this.apply((IndexListener)o);
      return Unit.INSTANCE;
   }

   public final void apply(IndexListener $this$useOnVideoStateChangedListener) {
      Intrinsics.checkNotNullParameter($this$useOnVideoStateChangedListener, "$this$useOnVideoStateChangedListener");
      $this$useOnVideoStateChangedListener.onIndexChanged(2);
   }

   VideoStateCompletedAction() {
      super(1);
   }
}

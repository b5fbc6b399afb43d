/*
 * A shared function object that tells an AdEventListener a display failed. It always reports
 * Reason.ACTIVITY_FINISHING, whatever the cause was.
 */
package story.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import trade.hulk2.Reason;
import trade.hulk2.AdEventListener;

final class DisplayFailedAction extends Lambda implements Function1 {
   public static final DisplayFailedAction INSTANCE = new DisplayFailedAction();

   /**
    * Casts its argument, so any object other than an AdEventListener throws ClassCastException.
    */
   public Object invoke(Object o) {
      this.apply((AdEventListener)o);
      return Unit.INSTANCE;
   }

   public final void apply(AdEventListener $this$useMediationAdCallback) {
      Intrinsics.checkNotNullParameter($this$useMediationAdCallback, "$this$useMediationAdCallback");
      $this$useMediationAdCallback.onAdFailed(Reason.ACTIVITY_FINISHING);
   }

   DisplayFailedAction() {
      super(1);
   }
}

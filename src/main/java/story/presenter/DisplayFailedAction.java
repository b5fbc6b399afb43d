package story.presenter;

import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.ces;
import story.presenter.cet;

import trade.hulk2.AdErrors;
import trade.hulk2.AdEventListener;

/**
 * Reports a display failure to the listener with the activity-finishing error. Used when an
 * interstitial fails to expose.
 */
final class DisplayFailedAction extends cet implements cdk {
   public static final DisplayFailedAction INSTANCE = new DisplayFailedAction();

   public Object invoke(Object o) {
      this.apply((AdEventListener)o);
      return bzz.a;
   }

   public final void apply(AdEventListener $this$useMediationAdCallback) {
      ces.d($this$useMediationAdCallback, "$this$useMediationAdCallback");
      $this$useMediationAdCallback.onAdFailed(AdErrors.Companion.getActivityFinishing());
   }

   DisplayFailedAction() {
      super(1);
   }
}

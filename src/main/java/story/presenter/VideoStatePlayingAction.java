package story.presenter;

import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.ces;
import story.presenter.cet;

import trade.hulk2.IndexListener;

/**
 * Sent from onAdShow. It passes 1 to onIndexChanged, while error passes -1 and completion passes
 * 2, so the three must stay distinct.
 */
final class VideoStatePlayingAction extends cet implements cdk {
   public static final VideoStatePlayingAction INSTANCE = new VideoStatePlayingAction();

   public Object invoke(Object o) {
      this.apply((IndexListener)o);
      return bzz.a;
   }

   public final void apply(IndexListener $this$useOnVideoStateChangedListener) {
      ces.d($this$useOnVideoStateChangedListener, "$this$useOnVideoStateChangedListener");
      $this$useOnVideoStateChangedListener.onIndexChanged(1);
   }

   VideoStatePlayingAction() {
      super(1);
   }
}

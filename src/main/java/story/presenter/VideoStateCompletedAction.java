package story.presenter;

import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.ces;
import story.presenter.cet;

import trade.hulk2.IndexListener;

/**
 * Sent from playCompletion. It passes 2 to onIndexChanged, which differs from the playing value 1
 * and the error value -1.
 */
final class VideoStateCompletedAction extends cet implements cdk {
   public static final VideoStateCompletedAction INSTANCE = new VideoStateCompletedAction();

   public Object invoke(Object o) {
      this.apply((IndexListener)o);
      return bzz.a;
   }

   public final void apply(IndexListener $this$useOnVideoStateChangedListener) {
      ces.d($this$useOnVideoStateChangedListener, "$this$useOnVideoStateChangedListener");
      $this$useOnVideoStateChangedListener.onIndexChanged(2);
   }

   VideoStateCompletedAction() {
      super(1);
   }
}

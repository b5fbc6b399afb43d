package story.presenter;

import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.ces;
import story.presenter.cet;

import trade.hulk2.IndexListener;

/**
 * Sent when the video download fails. It passes -1 to onIndexChanged, which differs from the
 * playing value 1 and the completion value 2.
 */
final class VideoStateErrorAction extends cet implements cdk {
   public static final VideoStateErrorAction INSTANCE = new VideoStateErrorAction();

   public Object invoke(Object o) {
      this.apply((IndexListener)o);
      return bzz.a;
   }

   public final void apply(IndexListener $this$useOnVideoStateChangedListener) {
      ces.d($this$useOnVideoStateChangedListener, "$this$useOnVideoStateChangedListener");
      $this$useOnVideoStateChangedListener.onIndexChanged(-1);
   }

   VideoStateErrorAction() {
      super(1);
   }
}

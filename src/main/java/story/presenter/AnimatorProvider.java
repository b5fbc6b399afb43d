package story.presenter;

import android.animation.Animator;
import android.view.View;

/**
 * Supplies the animators to run on one view, returned as an array.
 */
public interface AnimatorProvider {

      /**
       * 为给定的View创建动画
       * @param view 目标View
       *             
       * @return Animator数组    
       */
      Animator[] createAnimators(View view);
}

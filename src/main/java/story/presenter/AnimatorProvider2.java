/*
 * Contract for building the animators to play on a given view.
 */
package story.presenter;

import android.animation.Animator;
import android.view.View;

public interface AnimatorProvider2 {
    Animator[] createAnimators(View view);
}

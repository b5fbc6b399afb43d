/*
 * Supplies a single 300 ms linear alpha animation from a chosen start alpha up to fully opaque.
 */
package story.presenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public final class FadeInAnimator implements AnimatorProvider2{

    public static final Companion Companion = new Companion();
    private final float startAlpha;

    public FadeInAnimator(float startAlpha) {
        this.startAlpha = startAlpha;
    }

    @Override
    public Animator[] createAnimators(View view) {
        // Animates the view's alpha property through its setter. The no-argument constructor
        // starts from 0, fully transparent.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", this.startAlpha, 1.0f);
        fadeIn.setDuration(300);
        fadeIn.setInterpolator(new LinearInterpolator());
        // Returned as a one-element array to fit the provider contract.
        return new Animator[]{fadeIn};
    }

    public FadeInAnimator() {
        this(0.0f);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

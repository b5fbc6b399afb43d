/*
 * Pops a view in by scaling it from zero to full size while it fades in, and pops it out the
 * reverse way. The pivot is chosen by the PopupAnimation value. prepare collapses the view at once
 * and sets the pivot later, from the view's message queue.
 */
package story.presenter;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class ScaleAlphaAnimator extends PopupAnimator {

    public ScaleAlphaAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    @Override
    public void prepare() {
        view.setScaleX(0);
        view.setScaleY(0);
        view.setAlpha(0f);
        // Deferred to the view's queue so the pivot reads the measured size later rather than at
        // this moment.
        view.post(new Runnable() {
            @Override
            public void run() {
                applyPivot();
            }
        });
    }

    private void applyPivot() {
        // Example: a 200x100 view scaling from the center pivots at (100, 50); any other animation
        // value leaves the pivot unchanged.
        if (animation == PopupAnimation.ScaleAlphaFromCenter) {
            view.setPivotX(view.getMeasuredWidth() / 2);
            view.setPivotY(view.getMeasuredHeight() / 2);
        } else if (animation == PopupAnimation.ScaleAlphaFromLeftTop) {
            view.setPivotX(0);
            view.setPivotY(0);
        } else if (animation == PopupAnimation.ScaleAlphaFromRightTop) {
            view.setPivotX(view.getMeasuredWidth());
            view.setPivotY(0);
        } else if (animation == PopupAnimation.ScaleAlphaFromLeftBottom) {
            view.setPivotX(0);
            view.setPivotY(view.getMeasuredHeight());
        } else if (animation == PopupAnimation.ScaleAlphaFromRightBottom) {
            view.setPivotX(view.getMeasuredWidth());
            view.setPivotY(view.getMeasuredHeight());
        }
    }

    @Override
    public void show() {
        // Overshoot tension 1 lets the scale pass 1 briefly before it settles.
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(PopupDefaults.getAnimDuration()).setInterpolator(new OvershootInterpolator(1)).start();
    }

    @Override
    public void hide() {
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(PopupDefaults.getAnimDuration()).setInterpolator(new FastOutSlowInInterpolator()).start();
    }
}

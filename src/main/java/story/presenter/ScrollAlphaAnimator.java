/*
 * Reveals a view by scrolling its content in from one side while scaling it up and fading it in,
 * and hides it by the reverse. prepare sets the start alpha and scale at once. After a post, it
 * computes a pivot and a start scroll offset from the PopupAnimation value and the measured size.
 * show and hide each drive a 0-to-1 ValueAnimator and derive alpha, scroll, scale and background
 * alpha from that fraction. scaleXOnly leaves the height unscaled.
 */
package story.presenter;

import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class ScrollAlphaAnimator extends PopupAnimator {
    /**
     * Start scroll offsets, set by applyScrollPivot; show scrolls from here to 0, and hide scrolls
     * back to here.
     */
    private int scrollStartX;
    private int scrollStartY;
    private FloatEvaluator floatEvaluator = new FloatEvaluator();
    private IntEvaluator intEvaluator = new IntEvaluator();
    /**
     * show starts from 20% opacity and zero scale, and hide ends at the same values.
     */
    private float startAlpha = 0.2f;
    private float startScale = 0.0f;
    public boolean scaleXOnly = false;

    public ScrollAlphaAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    @Override
    public void prepare() {
        view.setAlpha(startAlpha);
        view.setScaleX(startScale);
        // With scaleXOnly, scaleY keeps its current value, so only the width grows.
        if (!scaleXOnly) {
            view.setScaleY(startScale);
        }
        // Runs later on the view's queue so the measured sizes are available for the pivot and
        // offsets. The start scroll and the background alpha are applied here too, after those
        // offsets exist.
        view.post(new Runnable() {
            @Override
            public void run() {
                applyScrollPivot();
                view.scrollTo(scrollStartX, scrollStartY);
                if (view.getBackground() != null) {
                    // The background stays fully transparent until the last tenth of show.
                    view.getBackground().setAlpha(0);
                }
            }
        });
    }


    /**
     * scrollTo moves content opposite to the sign of its argument: a positive x scroll shifts
     * content left. So ScrollAlphaFromLeft starts at +width, with the content off the left edge,
     * and slides right to 0.
     */
    private void applyScrollPivot() {
        if (animation == PopupAnimation.ScrollAlphaFromLeft) {
            view.setPivotX(0);
            view.setPivotY(view.getMeasuredHeight() / 2);
            scrollStartX = view.getMeasuredWidth();
            scrollStartY = 0;
        } else if (animation == PopupAnimation.ScrollAlphaFromLeftTop) {
            view.setPivotX(0);
            view.setPivotY(0);
            scrollStartX = view.getMeasuredWidth();
            scrollStartY = view.getMeasuredHeight();
        } else if (animation == PopupAnimation.ScrollAlphaFromTop) {
            view.setPivotX(view.getMeasuredWidth() / 2);
            view.setPivotY(0);
            // Only Y is set here; scrollStartX keeps its earlier value, which is 0 on first use.
            // The Right and Bottom cases likewise set one axis.
            scrollStartY = view.getMeasuredHeight();
        } else if (animation == PopupAnimation.ScrollAlphaFromRightTop) {
            view.setPivotX(view.getMeasuredWidth());
            view.setPivotY(0);
            // A negative x scroll shifts content right. For a view of 200 by 300, the start
            // offsets are (-200, 300), so the content begins off the right and top edges.
            scrollStartX = -view.getMeasuredWidth();
            scrollStartY = view.getMeasuredHeight();
        } else if (animation == PopupAnimation.ScrollAlphaFromRight) {
            view.setPivotX(view.getMeasuredWidth());
            view.setPivotY(view.getMeasuredHeight() / 2);
            scrollStartX = -view.getMeasuredWidth();
        } else if (animation == PopupAnimation.ScrollAlphaFromRightBottom) {
            view.setPivotX(view.getMeasuredWidth());
            view.setPivotY(view.getMeasuredHeight());
            scrollStartX = -view.getMeasuredWidth();
            scrollStartY = -view.getMeasuredHeight();
        } else if (animation == PopupAnimation.ScrollAlphaFromBottom) {
            view.setPivotX(view.getMeasuredWidth() / 2);
            view.setPivotY(view.getMeasuredHeight());
            scrollStartY = -view.getMeasuredHeight();
        } else if (animation == PopupAnimation.ScrollAlphaFromLeftBottom) {
            view.setPivotX(0);
            view.setPivotY(view.getMeasuredHeight());
            scrollStartX = view.getMeasuredWidth();
            scrollStartY = -view.getMeasuredHeight();
        }
    }

    @Override
    public void show() {
        // Every property is derived from this single fraction, which the interpolator shapes, so
        // all of them stay in step.
        ValueAnimator showScrollAnimator = ValueAnimator.ofFloat(0f, 1f);
        showScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                view.setAlpha(floatEvaluator.evaluate(animatedFraction, startAlpha, 1f));
                // Example: width 200 from the left at fraction 0.5 gives scroll x 200 + 0.5 * (0 -
                // 200) = 100; IntEvaluator truncates to int.
                view.scrollTo(intEvaluator.evaluate(animatedFraction, scrollStartX, 0),
                        intEvaluator.evaluate(animatedFraction, scrollStartY, 0));
                float scale = floatEvaluator.evaluate(animatedFraction, startScale, 1.0f);
                view.setScaleX(scale);
                if (!scaleXOnly) {
                    view.setScaleY(scale);
                }
                // Background alpha stays 0 until fraction 0.9 and then ramps up to 255: fraction
                // 0.95 gives (0.05 / 0.1) * 255, about 127.
                if (animatedFraction >= 0.9f) {
                    if (view.getBackground() != null) {
                        view.getBackground().setAlpha((int) ((animatedFraction - 0.9f) / 0.1f * 255f));
                    }
                }

            }
        });
        showScrollAnimator.setDuration(PopupDefaults.getAnimDuration()).setInterpolator(new FastOutSlowInInterpolator());
        showScrollAnimator.start();
    }

    @Override
    public void hide() {
        ValueAnimator hideScrollAnimator = ValueAnimator.ofFloat(0f, 1f);
        hideScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                // Reverses show, moving from full values toward startAlpha, the start scroll and
                // startScale.
                view.setAlpha(floatEvaluator.evaluate(animatedFraction, 1f, startAlpha));
                view.scrollTo(intEvaluator.evaluate(animatedFraction, 0, scrollStartX),
                        intEvaluator.evaluate(animatedFraction, 0, scrollStartY));
                float scale = floatEvaluator.evaluate(animatedFraction, 1f, startScale);
                view.setScaleX(scale);
                if (!scaleXOnly) {
                    view.setScaleY(scale);
                }
                if (view.getBackground() != null) {
                    // Unlike show, the background fades linearly over the whole run: fraction 0.5
                    // gives alpha 127.
                    view.getBackground().setAlpha((int) ((1f - animatedFraction) * 255f));
                }
            }
        });
        hideScrollAnimator.setDuration(PopupDefaults.getAnimDuration()).setInterpolator(new FastOutSlowInInterpolator());
        hideScrollAnimator.start();
    }
}

/*
 * Animates a view's background between a resting color and the shared shadow color from
 * PopupDefaults. prepare paints the resting color, show fades to the shadow color, and hide fades
 * back. With instant set, both fades run with zero duration. evaluateColor gives the same blend at
 * any fraction without running an animator.
 */
package story.presenter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class BackgroundColorAnimator extends PopupAnimator {

    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Resting color; it is transparent by default, so hide ends with no visible background color.
     */
    public int backgroundColor = Color.TRANSPARENT;
    public boolean instant = false;

    public BackgroundColorAnimator(View target) {
        super(target);
    }

    public BackgroundColorAnimator() {
    }

    @Override
    public void prepare() {
        view.setBackgroundColor(backgroundColor);
    }

    @Override
    public void show() {
        // ArgbEvaluator blends each ARGB channel separately, so alpha and hue change together.
        ValueAnimator colorAnim = ValueAnimator.ofObject(argbEvaluator, backgroundColor, PopupDefaults.getShadowColor());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        colorAnim.setInterpolator(new FastOutSlowInInterpolator());
        colorAnim.setDuration(instant ? 0 : PopupDefaults.getAnimDuration()).start();
    }

    @Override
    public void hide() {
        ValueAnimator colorAnim = ValueAnimator.ofObject(argbEvaluator, PopupDefaults.getShadowColor(), backgroundColor);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        colorAnim.setInterpolator(new FastOutSlowInInterpolator());
        colorAnim.setDuration(instant ? 0 : PopupDefaults.getAnimDuration()).start();
    }


    /**
     * Example: fraction 0 returns backgroundColor, 1 returns the shadow color, and 0.5 returns the
     * midpoint of each channel.
     */
    public int evaluateColor(float fraction) {
        return (int) argbEvaluator.evaluate(fraction, backgroundColor, PopupDefaults.getShadowColor());
    }
}

/*
 * Slides a view in from one edge by its own measured size while it fades in, and back out while it
 * fades out. prepare records the current translation as the resting spot, shifts the view off in
 * the chosen direction, and records that as the hidden spot. show and hide animate between the two
 * spots.
 */
package story.presenter;

import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class TranslateAlphaAnimator extends PopupAnimator {
    private float originX, originY, hiddenX, hiddenY;

    public TranslateAlphaAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    @Override
    public void prepare() {
        // Must be read before applyHiddenOffset, which overwrites the translation.
        originX = view.getTranslationX();
        originY = view.getTranslationY();
        view.setAlpha(0f);
        applyHiddenOffset();
        // Any other animation value leaves the translation alone, so hidden equals origin and only
        // alpha changes.
        hiddenX = view.getTranslationX();
        hiddenY = view.getTranslationY();
    }


    private void applyHiddenOffset() {
        int halfScreenWidth = PopupUtils.getScreenWidth(view.getContext()) / 2;
        int halfWidth = view.getMeasuredWidth() / 2;

        int halfScreenHeight = PopupUtils.getScreenHeight(view.getContext()) / 2;
        int halfHeight = view.getMeasuredHeight() / 2;

        if (animation == PopupAnimation.TranslateAlphaFromLeft) {
            // The offset replaces the existing translation rather than adding to it. With width
            // 300 and a prior translationX of 20, hidden X is -300 and show returns the view to
            // 20.
            view.setTranslationX(-view.getMeasuredWidth());
        } else if (animation == PopupAnimation.TranslateAlphaFromTop) {
            view.setTranslationY(-view.getMeasuredHeight());
        } else if (animation == PopupAnimation.TranslateAlphaFromRight) {
            view.setTranslationX(view.getMeasuredWidth());
        } else if (animation == PopupAnimation.TranslateAlphaFromBottom) {
            view.setTranslationY(view.getMeasuredHeight());
        }
    }

    @Override
    public void show() {
        view.animate().translationX(originX).translationY(originY).alpha(1f).setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(PopupDefaults.getAnimDuration()).start();
    }

    @Override
    public void hide() {
        view.animate().translationX(hiddenX).translationY(hiddenY).alpha(0f).setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(PopupDefaults.getAnimDuration()).start();
    }
}

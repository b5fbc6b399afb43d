/*
 * Slides a popup view in from one edge and back out again. initAnimator records the view's resting
 * translation once, moves the view just outside the chosen edge, and remembers that start offset
 * and the view's size. animateShow then returns the view to its resting translation.
 * animateDismiss moves it to the remembered offset, adjusted for any growth in size since then.
 * initAnimator must run before either animation.
 */
package story.presenter;

import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Description: TranslationAnimation的实现类
 */
public class PopupTranslateAnimator extends PopupAnimator {

    private float initTranslationX, initTranslationY;
    private float lastTranslationX, lastTranslationY;
    private int lastWidth, lastHeight;
    /**
     * Set once, so later initAnimator calls keep the first resting translation instead of
     * capturing an off-screen one.
     */
    private boolean hasInitTranslation = false;

    public PopupTranslateAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    @Override
    public void initAnimator() {
        if (!hasInitTranslation) {
            initTranslationX = target.getTranslationX();
            initTranslationY = target.getTranslationY();
            hasInitTranslation = true;
        }
        applyStartTranslation();
        lastTranslationX = target.getTranslationX();
        lastTranslationY = target.getTranslationY();
        lastWidth = target.getMeasuredWidth();
        lastHeight = target.getMeasuredHeight();
    }

    /**
     * Places the view just outside its edge using its layout bounds. From the top with bottom 300,
     * translationY becomes -300. From the bottom with parent height 1000 and top 700, it becomes
     * 300. Any other animation value leaves the translation unchanged.
     */
    private void applyStartTranslation(){
        if (animation == PopupAnimation.TranslateFromLeft) {
            target.setTranslationX(-target.getRight());
        }else if (animation == PopupAnimation.TranslateFromTop) {
            target.setTranslationY(-target.getBottom());
        } else if(animation==PopupAnimation.TranslateFromRight){
            target.setTranslationX(((View) target.getParent()).getMeasuredWidth() - target.getLeft());
        }else if(animation==PopupAnimation.TranslateFromBottom){
            target.setTranslationY(((View) target.getParent()).getMeasuredHeight() - target.getTop());
        }
    }

    @Override
    public void animateShow() {
       target.animate().translationX(initTranslationX).translationY(initTranslationY)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(PopupDefaults.getAnimDuration()).start();
    }

    /**
     * A size change since initAnimator pushes the exit further by the difference. From the bottom,
     * with lastHeight 200, a current height of 260 and lastTranslationY 500, the target becomes
     * 560.
     */
    @Override
    public void animateDismiss() {
        if (animation == PopupAnimation.TranslateFromLeft) {
            lastTranslationX -= (target.getMeasuredWidth() - lastWidth);
        } else if (animation == PopupAnimation.TranslateFromTop) {
            lastTranslationY -= (target.getMeasuredHeight() - lastHeight);
        } else if(animation == PopupAnimation.TranslateFromRight){
            lastTranslationX += (target.getMeasuredWidth() - lastWidth);
        }else if(animation == PopupAnimation.TranslateFromBottom){
            lastTranslationY += (target.getMeasuredHeight() - lastHeight);
        }
        target.animate().translationX(lastTranslationX).translationY(lastTranslationY)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(PopupDefaults.getAnimDuration()).start();
    }

}

package com.veltatix.myvideo.view.editview;

import com.veltatix.myvideo.bean.AnimationItem;

import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.cet;

/**
 * Receives the result of saving a downloaded resource and applies the item only on success.
 */
final class ApplyCallback extends cet implements cdk {
    final EditAnimationView view;
    final AnimationItem item;

    @Override
    public Object invoke(Object value) {
        // A null result would throw NullPointerException on unboxing.
        applyIfSuccess((Boolean) value);
        return bzz.a;
    }

    public final void applyIfSuccess(boolean success) {
        if (success) {
            EditAnimationView.selectItem(this.view, this.item);
        }
    }

    ApplyCallback(EditAnimationView view, AnimationItem animationItem) {
        super(1);
        this.view = view;
        this.item = animationItem;
    }
}

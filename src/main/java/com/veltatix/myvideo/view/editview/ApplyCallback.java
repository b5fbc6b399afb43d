/*
 * Wraps a Kotlin one-argument callback that receives a Boolean success flag and returns Unit. When
 * the flag is true, it selects the stored animation item on the stored view through
 * EditAnimationView.selectItem; when it is false, nothing happens.
 */
package com.veltatix.myvideo.view.editview;

import com.veltatix.myvideo.bean.AnimationItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ApplyCallback extends Lambda implements Function1 {
    final EditAnimationView view;
    final AnimationItem item;

    @Override
    public Object invoke(Object value) {
        applyIfSuccess((Boolean) value);
        return Unit.INSTANCE;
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

/*
 * Runs after a downloaded transition has been saved: the boolean result decides whether the item
 * is applied through TransitionFragment.selectItem, so a failed save leaves the current transition
 * unchanged.
 */
package com.veltatix.myvideo.fragment;

import com.veltatix.myvideo.bean.ResourceItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class SelectAfterDownload extends Lambda implements Function1 {
    final TransitionFragment fragment;
    final ResourceItem item;

    @Override
    public Object invoke(Object saved) {
        // The argument must be a Boolean; null would throw when unboxed.
        onResult(((Boolean) saved).booleanValue());
        return Unit.INSTANCE;
    }

    public final void onResult(boolean saved) {
        if (saved) {
            TransitionFragment.selectItem(this.fragment, this.item);
        }
    }

    SelectAfterDownload(final TransitionFragment fragment, ResourceItem item) {
        super(1);
        this.fragment = fragment;
        this.item = item;
    }
}

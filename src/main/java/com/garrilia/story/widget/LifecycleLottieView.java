/*
 * Adds nothing to LottieAnimationView beyond its two constructors and a package-visible owner
 * field.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A Lottie view that LottieLifecycleObserver drives from lifecycle events.
 */
public class LifecycleLottieView extends LottieAnimationView {
    /**
     * LottieLifecycleObserver reads this on ON_DESTROY to unregister itself, so it must be set
     * before that event arrives.
     */
    LifecycleOwner lifecycleOwner;

    public LifecycleLottieView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LifecycleLottieView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}

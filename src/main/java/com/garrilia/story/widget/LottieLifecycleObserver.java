/*
 * Drives a LifecycleLottieView's animation from its owner's lifecycle events and unregisters
 * itself when the owner is destroyed.
 */
package com.garrilia.story.widget;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class LottieLifecycleObserver implements LifecycleEventObserver {
    /**
     * Must be set before the observer is registered, since each handled event dereferences it.
     */
    LifecycleLottieView lottieView;

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_RESUME resumes the animation, pause and stop pause it, and other events are ignored.
        switch (event) {
            case ON_RESUME:
                this.lottieView.resumeAnimation();
                return;
            case ON_PAUSE:
            case ON_STOP:
                this.lottieView.pauseAnimation();
                return;
            case ON_DESTROY:
                // Removal goes through the view's lifecycleOwner, so that field must point at the
                // owner this observer was added to.
                this.lottieView.lifecycleOwner.getLifecycle().removeObserver(this);
                this.lottieView.pauseAnimation();
                this.lottieView.clearAnimation();
                return;
            default:
                return;
        }
    }
}

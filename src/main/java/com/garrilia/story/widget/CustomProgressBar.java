/*
 * Wraps a ProgressBar inflated from a layout and ties its animation cleanup to visibility. Every
 * visibility change goes through the overridden setVisibility. Showing restores the bar to full
 * opacity, and any other state ends the pulse and spin animators and clears view animations.
 * setProgressBarVisible maps true and false to VISIBLE and GONE. In debug builds an inflation
 * failure is rethrown, while in release builds the view is made invisible and the bar may stay
 * null, which is why later code checks it.
 */
package com.garrilia.story.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import story.presenter.BuildConfig;

/**
 * <p>
 * Custom progress bar layout holding a ProgressBar.
 * </p>
 */
public final class CustomProgressBar extends FrameLayout {
    /**
     * Mirrors the state passed to the last setVisibility call: true only for VISIBLE.
     */
    private boolean isVisibleState;

    private static final boolean DEBUG = BuildConfig.DEBUG;
    private static final String TAG = CustomProgressBar.class.getSimpleName();

    private ProgressBar progressBar;
    private Context hostContext;
    private boolean animating;
    private ObjectAnimator pulseAnimator;
    private ObjectAnimator spinAnimator;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hostContext = context;
        initViews();
    }

    /**
     * Inflate layout and fins subviews
     */
    private void initViews() {
        try {
            LayoutInflater.from(getContext()).inflate(cn.prime.story.android.R.layout.layout_custom_progress_bar, this);
            this.progressBar = findViewById(R.id.progress_bar);
        } catch (Exception e) {
            // Rethrowing in debug makes layout errors fail fast. Release builds hide the view
            // instead of crashing.
            if (BuildConfig.DEBUG) {
                throw e;
            }
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Super runs first so the view state is updated before the side effects below. This also
        // runs from the constructor's error path, when the animators are still null.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            isVisibleState = true;
            if (progressBar != null) {
                // Undoes any partial fade an earlier animation left on the bar.
                progressBar.setAlpha(1F);
            }
        } else {
            isVisibleState = false;
            stopAllAnimations();
        }
    }

    /**
     * Cancel ObjectAnimator(PulseAnimator)
     */
    private void cancelPulseAnimator() {
        // end() jumps the animator to its final values. It is skipped unless the animating flag is
        // set, and the flag is cleared after ending.
        if (pulseAnimator != null && animating) {
            pulseAnimator.end();
            animating = false;
        }
    }

    private void stopAllAnimations() {
        // Failures while stopping animations are swallowed and only logged in debug builds.
        try {
            cancelPulseAnimator();
            if (null != spinAnimator) {
                spinAnimator.end();
            }
            clearAnimation();
        } catch (Exception e) {
            if (DEBUG) {
                Log.v(TAG, "~~~~stopAnim~~", e);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public final void setProgressBarVisible(boolean visible) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, "setProgressBarVisible----visible=" + visible + ",progress in current time is:" + (progressBar == null ? null : progressBar.getProgress()));
        }
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            // GONE also frees the layout space, and it stops the animations through setVisibility.
            setVisibility(GONE);
        }
    }
}

/*
 * Gates the splash ad. If the remote switch is off, preload loads nothing and runs doOnNotPreload;
 * otherwise it loads the splash unit into the AdCache entry keyed by the splash id, sets the flag
 * and runs doOnPreloaded. show builds the same key to find that entry and displays it in the
 * container, returning the library's ObservableSignal. show throws IllegalStateException unless an
 * enabled preload has happened first.
 */
package com.garrilia.story.ad;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import com.garrilia.story.RemoteSwitch;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import trade.hulk2.AdCache;
import trade.hulk2.AdEventListener;
import trade.hulk2.AdReadyListener;
import trade.hulk2.ObservableSignal;
import trade.hulk2.WrappedValue;

public final class AdPreloader {
    /**
     * Becomes true after a preload with ads enabled; nothing here sets it back to false.
     */
    private AtomicBoolean isPreloaded = new AtomicBoolean(false);

    public final void preload(Activity activity, Function0<Unit> doOnNotPreload, Function0<Unit> doOnPreloaded) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(doOnNotPreload, "doOnNotPreload");
        Intrinsics.checkNotNullParameter(doOnPreloaded, "doOnPreloaded");
        if (!RemoteSwitch.isAdEnabled()) {
            this.isPreloaded.compareAndSet(false, false);
            doOnNotPreload.invoke();
            return;
        }
        String splashId = SplashAdUnitIds.holder.getSplashId();
        // The entry is keyed by the splash id, so show below reaches the same loaded instance by
        // building the same key.
        AdCache.instance.getOrCreate(WrappedValue.Companion.ofString(splashId)).load(activity, splashId);
        this.isPreloaded.compareAndSet(false, true);
        doOnPreloaded.invoke();
    }

    public final boolean isPreloadedState() {
        return this.isPreloaded.get();
    }

    public final ObservableSignal show(ComponentActivity activity, ViewGroup container, AdReadyListener onBeforeShowingListener, AdEventListener callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(onBeforeShowingListener, "onBeforeShowingListener");
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (isPreloadedState()) {
            String splashId = SplashAdUnitIds.holder.getSplashId();
            // A null splash id is rejected with IllegalStateException instead of being passed to
            // the cache.
            if (splashId != null) {
                return AdCache.instance.getOrCreate(WrappedValue.Companion.ofString(splashId)).show(activity, container, onBeforeShowingListener, callback);
            }
            throw new IllegalStateException("adPosId is null".toString());
        }
        throw new IllegalStateException("show 方法应该在执行了preload后调用".toString());
    }
}

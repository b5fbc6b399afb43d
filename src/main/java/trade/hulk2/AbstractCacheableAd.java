/*
 * Keeps one AdManager per cache entry and uses a flag so that repeated load calls start only one
 * request. load claims the flag and returns early when the held manager already has an ad.
 * Otherwise it creates a manager whose callbacks clear the flag and, once loading ends, run any
 * action a subclass registered through setPendingAction. Subclasses read the manager with
 * getCurrentAd and, after showing an ad, call showCurrent and then reset. reset drops the manager
 * and frees the flag for the next load.
 */
package trade.hulk2;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

abstract public class AbstractCacheableAd implements AdCache {

    /**
     * True from the moment load claims it until the manager reports a ready ad, loading finishes
     * or reset runs.
     */
    private final AtomicBoolean loading = new AtomicBoolean(/* initialValue = */ false);
    private final AtomicReference<AdManager> currentAd = new AtomicReference<>();

    /**
     * Runs under this object's monitor each time the current manager finishes loading; null means
     * there is nothing to run.
     */
    private Function0<Unit> pendingAction;

    public void load(Activity activity, final String adPosId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(adPosId, "adPosId");
        // 正在加载或已有可用广告时不重复加载
        boolean isLoading;
        synchronized (this) {
            // getAndSet reads and claims the flag in one step, so of two concurrent callers only
            // the first sees false and goes on.
            isLoading = loading.getAndSet(/* newValue = */ true);
        }
        if (isLoading) {
            return;
        }
        // A manager that already holds an ad needs no new request; the flag is released so a later
        // load can go ahead once the ad is consumed.
        if (isReady()) {
            synchronized (this) {
                loading.set(/* newValue = */ false);
            }
            return;
        }
        synchronized (this) {
            loading.set(/* newValue = */ true);
        }
        AdManager manager = new AdManager() {
            @Override
            protected void onAdReady(MediationAd ad, AdManager mgr) {
                Intrinsics.checkNotNullParameter(ad, "ad");
                Intrinsics.checkNotNullParameter(mgr, "mgr");
                synchronized (AbstractCacheableAd.this) {
                    loading.set(/* newValue = */ false);
                }
            }

            @Override
            protected void onLoadFinished(AdManager mgr) {
                Intrinsics.checkNotNullParameter(mgr, "mgr");
                synchronized (AbstractCacheableAd.this) {
                    loading.set(/* newValue = */ false);
                    Function0<Unit> pending = pendingAction;
                    if (pending != null) {
                        // The pending action runs while the monitor is held, so it must not wait
                        // on another thread that needs this object.
                        pending.invoke();
                    }
                }
            }
        };
        synchronized (this) {
            // The new manager replaces any previous one before its request starts, so isReady and
            // getCurrentAd already refer to this request.
            currentAd.set(manager);
        }
        manager.load(activity, adPosId);
    }

    protected final void setPendingAction(Function0<Unit> pendingAction) {
        synchronized (this) {
            this.pendingAction = pendingAction;
        }
    }

    public boolean isReady() {
        AdManager currentAdLoader;
        synchronized (this) {
            currentAdLoader = currentAd.get();
        }
        return currentAdLoader != null && currentAdLoader.hasAd();
    }

    protected final AdManager getCurrentAd() {
        synchronized (this) {
            return currentAd.get();
        }
    }

    protected final void showCurrent() {
        synchronized (this) {
            final AdManager manager = currentAd.get();
            if (manager != null) {
                manager.cancel();
            }
        }
    }

    protected final void reset() {
        synchronized (this) {
            currentAd.set(null);
            loading.set(false);
        }
    }
}

/*
 * Base for mediation loaders that lets a load callback receive at most one outcome per loader
 * instance. deliverSuccess and deliverError share one lock and one loaded flag. Whichever runs
 * first sets the flag and reports, and every later delivery, success or error, is dropped. The
 * other deliver and notify methods only forward to these two. loadAdSuspend hands the suspending
 * form to the defaults in MediationAdLoader, and isClosed reads its flag under a separate lock.
 */
package trade.hulk2;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

abstract public class AbstractMediationLoader<MediationAdT extends MediationAd> implements MediationAdLoader<MediationAdT> {

    static public final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Set by the first delivered outcome; nothing in this class clears it.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(/* initialValue = */ false);

    /**
     * Makes the check of loaded, its update and the callback one step, so two racing deliveries
     * cannot both pass the check.
     */
    private final ReentrantLock loadLock = new ReentrantLock();

    private final AtomicBoolean closed = new AtomicBoolean(/* initialValue = */ false);
    private final ReentrantLock closeLock = new ReentrantLock();

    @Override
    public Object loadAdSuspend(Activity activity, AdParameter parameter, Continuation<Object> continuation) {
        return MediationAdLoader.AdLoaderDefaults.loadAdSuspend(this, activity, parameter, continuation);
    }

    public final void deliverSuccess(AdLoadCallback<? super MediationAdT> callback, MediationAd ad) {
        Intrinsics.checkNotNullParameter(callback, "<this>");
        Intrinsics.checkNotNullParameter(ad, "ad");
        loadLock.lock();
        try {
            // Example: a network reports an ad and then a timeout error. The success sets loaded
            // and reaches the callback, and the error finds loaded true and is discarded.
            if (!loaded.get()) {
                loaded.compareAndSet(false, true);
                // The callback runs with loadLock held, so it must not wait on another thread that
                // delivers to this loader.
                callback.onAdLoaded((MediationAdT) ad);
            }
            Unit unit = Unit.INSTANCE;
        } finally {
            loadLock.unlock();
        }

    }

    public final void deliverError(AdLoadCallback<? super MediationAdT> callback, AdError2 error) {
        Intrinsics.checkNotNullParameter(callback, "<this>");
        Intrinsics.checkNotNullParameter(error, "error");
        loadLock.lock();
        try {
            // Errors follow the same once-only path as successes, so an error that arrives after
            // an ad was delivered is never reported.
            if (!loaded.get()) {
                loaded.compareAndSet(false, true);
                callback.onAdLoadFailed(error);
            }
            Unit unit = Unit.INSTANCE;
        } finally {
            loadLock.unlock();
        }

    }

    /** the same as deliverSuccess */
    public final void deliverAd(AdLoadCallback<? super MediationAdT> callback, MediationAd ad) {
        deliverSuccess(callback, ad);
    }

    public final void notifyLoaded(AdLoadCallback<? super MediationAdT> callback, MediationAd ad) {
        deliverSuccess(callback, ad);
    }

    /** the same as deliverError */
    public final void deliverFailure(AdLoadCallback<? super MediationAdT> callback, AdError2 error) {
        deliverError(callback, error);
    }

    public final void notifyError(AdLoadCallback<? super MediationAdT> callback, AdError2 error) {
        deliverError(callback, error);
    }

    public boolean isClosed() {
        closeLock.lock();
        boolean result = false;
        try {
            result = closed.get();
        } finally {
            closeLock.unlock();
        }

        return result;
    }
}

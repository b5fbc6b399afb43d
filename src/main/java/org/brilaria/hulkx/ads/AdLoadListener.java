/*
 * Callback contract for ad loading results: onLoaded receives the loader, the ad and an event
 * listener, and onError receives the loader and the failure. ExecutorAdLoadListener wraps another
 * listener and hands each call to an executor as a task. The delegate therefore runs on whatever
 * thread that executor uses, not on the thread that reported the result.
 */
package org.brilaria.hulkx.ads;

import java.util.concurrent.Executor;

public interface AdLoadListener<T extends org.lorvaria.mediation.core.base.e> {
    void onLoaded(AdLoader<T> loader, T ad, AdEventListener eventNotifier);

    void onError(AdLoader<T> loader, Throwable error);

    class ExecutorAdLoadListener<T extends org.lorvaria.mediation.core.base.e> implements AdLoadListener<T> {
        public final Executor executor;
        public final AdLoadListener<T> delegate;

        public ExecutorAdLoadListener(Executor executor, AdLoadListener<T> delegate) {
            this.executor = executor;
            this.delegate = delegate;
        }

        @Override
        public void onLoaded(AdLoader<T> loader, T ad, AdEventListener eventNotifier) {
            executor.execute(() -> notifyLoaded(loader, ad, eventNotifier));
        }

        @Override
        public void onError(AdLoader<T> loader, Throwable error) {
            executor.execute(() -> notifyError(loader, error));
        }

        /**
         * Raw types let the ad pass to the delegate's onLoaded without a cast to T.
         */
        private void notifyLoaded(AdLoader loader, org.lorvaria.mediation.core.base.e ad, AdEventListener eventListener) {
            ((AdLoadListener) delegate).onLoaded(loader, ad, eventListener);
        }

        private void notifyError(AdLoader loader, Throwable error) {
            delegate.onError(loader, error);
        }
    }
}

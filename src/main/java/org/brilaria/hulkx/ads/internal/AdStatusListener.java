/*
 * Declares thirteen ad lifecycle callbacks and, in AdListeners, a static list that fans each event
 * out to every registered listener. A caller passes a Consumer that invokes one callback. dispatch
 * applies it to each listener in registration order while holding the list's lock, so a dispatch
 * and a registration from different threads never overlap.
 */
package org.brilaria.hulkx.ads.internal;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.List;

public interface AdStatusListener {
    void onAdDisplayed(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, org.lorvaria.mediation.core.base.BaseAd ad, String type);

    void onAdStartShow(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, org.lorvaria.mediation.core.base.BaseAd ad, String type);

    void onCachedAdAbsent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, String type);

    void onCachedAdTypeMismatch(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> cachedAdLoader, org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> expectedAdLoader, String type);

    void onCachedOnResponseAdInvalid(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, String type);

    void onCachedOnResponseAdPresent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, String type);

    void onCachedOnStartAdPresent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, String type);

    void onRequestFailure(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, Throwable error, String type);

    void onRequestResponse(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, org.lorvaria.mediation.core.base.BaseAd ad, String type);

    void onStartGetCachedAd(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, String type);

    void onStartQueryCachedAd(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, String type);

    void onStartRequest(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, String type);

    void onStartSubmitAdRequest(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader, String type);

    /** Registry of the listeners that receive every ad status event. */
    public static class AdListeners {
        /**
         * Every read and write in this class happens inside a synchronized block on this list.
         */
        public static final List<AdStatusListener> listeners = new ArrayList();

        static {
            // Registration order is dispatch order, so AdEventLogger gets each event before
            // NoOpAdStatusListener.
            register(new AdEventLogger());
            register(new NoOpAdStatusListener());
        }

        /**
         * Runs the consumer on the calling thread for each listener, and an exception from any
         * listener ends the loop, so later listeners miss that event. A listener must not call
         * register from inside dispatch: the lock is reentrant, and changing the ArrayList
         * mid-iteration makes the iterator throw ConcurrentModificationException.
         */
        public static void dispatch(Consumer<AdStatusListener> consumer) {
            synchronized (listeners) {
                for (AdStatusListener listener : listeners) {
                    consumer.accept(listener);
                }
            }
        }

        /**
         * Duplicates are not filtered, so a listener registered twice receives each event twice.
         */
        public static void register(AdStatusListener listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }
}

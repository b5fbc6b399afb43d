/*
 * Callbacks for an ad being shown or closed; NO_OP is a shared instance that ignores both.
 */
package org.brilaria.hulkx.ads;

public interface AdEventListener {
    void onAdShown();

    void onAdClosed();

    AdEventListener NO_OP = new AdEventListener() {
        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdClosed() {
        }
    };
}

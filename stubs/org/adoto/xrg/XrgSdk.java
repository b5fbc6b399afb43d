/*
 * Stand-in for the adoto channel/attribution SDK (org.adoto.xrg, not served): no attribution is
 * reported; it only checks that init runs before start, as the SDK requires.
 */
package org.adoto.xrg;

public final class XrgSdk {
    private static volatile boolean initialized;

    private XrgSdk() {
    }

    public static void init() {
        initialized = true;
    }

    public static void start() {
        if (!initialized) {
            throw new IllegalStateException("XrgSdk.init() must run before start()");
        }
    }
}

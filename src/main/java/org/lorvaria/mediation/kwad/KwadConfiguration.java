/*
 * Hands out one shared KwadConfiguration, created lazily as a KwadConfigurationImpl, from which
 * the app key is read.
 */
package org.lorvaria.mediation.kwad;

import org.brilaria.hulk.configuration.impl.KwadConfigurationImpl;

public abstract class KwadConfiguration {
    private volatile static KwadConfiguration sKwadConfiguration;
    private static final String PARENT_CLASS_QUALIFIED_NAME = "org.lorvaria.mediation.kwad.KwadConfiguration";
    private static final String IMPL_CLASS_QUALIFIED_NAME = "org.brilaria.hulk.configuration.impl.KwadConfigurationImpl";
    private final static Object mLock = new Object();

    /**
     * Double-checked locking: the volatile field makes the published instance visible to other
     * threads, and the second check under mLock stops two threads from each creating one.
     */
    public static KwadConfiguration getInstance() {
        if (sKwadConfiguration == null) {
            synchronized (mLock) {
                if (sKwadConfiguration == null) {
                    sKwadConfiguration = newInstance();
                }
            }
        }
        return sKwadConfiguration;
    }

    private static KwadConfiguration newInstance() {
        return new KwadConfigurationImpl();
    }

    public abstract String getAppKey();
}

/*
 * Lazily creates one shared PangolinConfiguration, backed by PangolinConfigurationImpl, through
 * double-checked locking; callers read the app key from that instance.
 */
package org.lorvaria.mediation.pangolin;

import org.brilaria.hulk.configuration.impl.PangolinConfigurationImpl;

public abstract class PangolinConfiguration {
    private static final String IMPL_CLASS_QUALIFIED_NAME = "org.brilaria.hulk.configuration.impl.PangolinConfigurationImpl";
    private static final String PARENT_CLASS_QUALIFIED_NAME = "org.lorvaria.mediation.pangolin.PangolinConfiguration";

    /**
     * Must stay volatile so the unlocked first check in getInstance never sees a partly
     * constructed instance published by another thread.
     */
    private static volatile PangolinConfiguration sPangolinConfiguration;
    private static final Object mLock = new Object();
    
    public static PangolinConfiguration getInstance() {
        // The unlocked check skips locking once the instance exists; the second check under the
        // lock keeps two racing threads from each creating one.
        if (null == sPangolinConfiguration) {
            synchronized (mLock) {
                if (null == sPangolinConfiguration) {
                    sPangolinConfiguration = newInstance();
                }
            }
        }
        return sPangolinConfiguration;
    }

    private static PangolinConfiguration newInstance() {
        // Constructs the implementation directly; it is called only under the lock in getInstance.
        return new PangolinConfigurationImpl();
    }
    
    public abstract String getAppKey();

}

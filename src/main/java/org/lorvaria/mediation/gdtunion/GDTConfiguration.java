/*
 * Lazily creates the app's single GDT configuration, the GDTConfigurationImpl, the first time
 * anyone asks for it.
 */
package org.lorvaria.mediation.gdtunion;

import org.brilaria.hulk.configuration.impl.GDTConfigurationImpl;

/** The app's GDT (Tencent) account, from org.brilaria.hulk.configuration.impl.GDTConfigurationImpl. */
public abstract class GDTConfiguration {
    /**
     * volatile lets the unlocked first check see a fully built instance, so the lock is taken only
     * while the instance is still null.
     */
    private static volatile GDTConfiguration instance;

    public abstract String getAppKey();

    public static GDTConfiguration getInstance() {
        if (instance == null) {
            synchronized (GDTConfiguration.class) {
                if (instance == null) {
                    instance = new GDTConfigurationImpl();
                }
            }
        }
        return instance;
    }
}

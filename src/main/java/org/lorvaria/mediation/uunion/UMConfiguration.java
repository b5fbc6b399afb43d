/*
 * Supplies the Umeng app key through a process-wide singleton. The concrete subclass is loaded by
 * its fully qualified name on first use, so a class outside this package can provide the value.
 */
package org.lorvaria.mediation.uunion;

import com.google.common.base.Preconditions;

public abstract class UMConfiguration {

    private static final String PARENT_CLASS_QUALIFIED_NAME =
            "org.lorvaria.mediation.uunion.UMConfiguration";
    private static final String IMPL_CLASS_QUALIFIED_NAME =
            "org.brilaria.hulk.configuration.impl.UMConfigurationImpl";

    private static final Object mLock = new Object();
    private static volatile UMConfiguration sUMConfiguration = null;

    public static UMConfiguration getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see only a
        // fully built instance. The second check inside the lock stops two racing threads from
        // each creating one.
        if (sUMConfiguration == null) {
            synchronized (mLock) {
                if (sUMConfiguration == null) {
                    try {
                        final Class<?> impl = Class.forName(IMPL_CLASS_QUALIFIED_NAME);
                        final Object o = impl.newInstance();
                        // A loaded class that is not a UMConfiguration fails with
                        // IllegalArgumentException, and reflection failures are rethrown
                        // unchecked. In both cases the field stays null, so the next call tries
                        // again.
                        Preconditions.checkArgument(o instanceof UMConfiguration,
                                IMPL_CLASS_QUALIFIED_NAME +
                                        "is NOT instance of " + PARENT_CLASS_QUALIFIED_NAME
                        );
                        sUMConfiguration = (UMConfiguration) o;
                    } catch (ClassNotFoundException
                            | IllegalAccessException
                            | InstantiationException e
                    ) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        return sUMConfiguration;
    }

    public abstract String getAppKey();
}

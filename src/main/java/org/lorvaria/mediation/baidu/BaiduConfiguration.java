/*
 * Holds one process-wide BaiduConfiguration that supplies the app key. getInstance creates a
 * BaiduConfigurationImpl on first use with double-checked locking. The volatile field lets other
 * threads see the instance only once it is fully built.
 */
package org.lorvaria.mediation.baidu;

import org.brilaria.hulk.configuration.impl.BaiduConfigurationImpl;

public abstract class BaiduConfiguration {

    private static final String PARENT_CLASS_QUALIFIED_NAME = "org.lorvaria.mediation.baidu.BaiduConfiguration";
    private static final String IMPL_CLASS_QUALIFIED_NAME = "org.brilaria.hulk.configuration.impl.BaiduConfigurationImpl";

    private static volatile BaiduConfiguration sBaiduConfiguration;

    private static final Object mLock = new Object();

    public abstract String getAppKey();

    public static BaiduConfiguration getInstance() {
        // The outer check skips the lock after the first creation. The inner check, made under
        // mLock, stops two racing threads from each creating an instance.
        if (sBaiduConfiguration == null) {
            synchronized (mLock) {
                if (sBaiduConfiguration == null) {
                    sBaiduConfiguration = newInstance();
                }
            }
        }

        return sBaiduConfiguration;
    }

    private static BaiduConfiguration newInstance() {
        return new BaiduConfigurationImpl();
    }
}

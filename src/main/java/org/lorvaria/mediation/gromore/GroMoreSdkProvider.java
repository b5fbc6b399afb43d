/*
 * Keeps one process-wide GroMore provider, which getInstance creates on first use as
 * DefaultGroMoreSdkProvider; subclasses supply only the SDK name.
 */
package org.lorvaria.mediation.gromore;

import story.presenter.DefaultGroMoreSdkProvider;

/**
 * GroMore SDK 服务提供者
 */
public abstract class GroMoreSdkProvider {

    private static final Object instanceLock = new Object();
    private static volatile GroMoreSdkProvider instance;

    /**
     * 获取 GroMore 服务提供者实例，首次调用时创建内置的默认实现。
     */
    public static GroMoreSdkProvider getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                // The second check runs under the lock and the field is volatile, so two threads
                // that both saw null create only one instance and never see a half-built one.
                if (instance == null) {
                    instance = createDefault();
                }
            }
        }
        return instance;
    }

    /**
     * 创建默认的 GroMore Provider 实例
     */
    private static GroMoreSdkProvider createDefault() {
        return new DefaultGroMoreSdkProvider();
    }

    /**
     * 获取 SDK 名称
     *
     * @return SDK 名称
     */
    public abstract String getSdkName();
}

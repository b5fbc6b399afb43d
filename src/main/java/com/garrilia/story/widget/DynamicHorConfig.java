/*
 * Holds a switch that is true only in debug builds, plus the constant key it pairs with; both are
 * fixed when the class loads.
 */
package com.garrilia.story.widget;

import story.presenter.BuildConfig;

/**
 * dynamicHor 开关与配置键
 */
public final class DynamicHorConfig {
    /**
     * 取自 BuildConfig.DEBUG
     */
    private static final boolean enabled = BuildConfig.DEBUG;
    private static final String key = "dynamicHor";

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final String getKey() {
        return key;
    }
}

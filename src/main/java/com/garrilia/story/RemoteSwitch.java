/*
 * Decides whether ads may run at all from three inputs: a remote config value, whether the app
 * context is initialized, and a stored disable flag. The config read is guarded, so any exception
 * falls back to the default value.
 */
package com.garrilia.story;

import story.presenter.AppContext;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.PrefsUtils;
import kotlin.Result;
import kotlin.ResultKt;

public final class RemoteSwitch {
    public static final RemoteSwitch INSTANCE = new RemoteSwitch();
    private RemoteSwitch() {
    }

    public static boolean isAdEnabled() {
        String value = INSTANCE.loadConfigValue("juhe_total_controll_switch", "1", "juhe_total_controll_switch_config.prop");
        boolean isInitialized = AppContext.isInitialized();
        boolean disableFlag = PrefsUtils.INSTANCE.getBooleanOrDefault("dis_ax", false);
        // All three must hold: the config value is exactly "1", the context is initialized and
        // dis_ax is not set. Example: the default "1" with dis_ax true gives false.
        return Intrinsics.areEqual(value, "1") && isInitialized && !disableFlag;
    }

    // Reads a config value, falling back to the default if the read fails.
    private final String loadConfigValue(String key, String defaultValue, String fileName) {
        Object result;

        try {
            RemoteSwitch self = this;
            result = AppContext.readValue(fileName, key, defaultValue);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }

        Object value = result;
        // The failure marker from the catch block is replaced by the default, and a successful
        // read is returned as is.
        if (value instanceof Result.Failure) {
            value = defaultValue;
        }

        return (String)value;
    }
}

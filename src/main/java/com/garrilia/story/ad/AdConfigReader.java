/*
 * Looks up a string setting by file name and key through SwitchFacade and returns the given
 * default whenever the facade yields null, so callers never receive null.
 */
package com.garrilia.story.ad;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.SwitchFacade;

public final class AdConfigReader {
    public static final String readConfig(String fileName, String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        String value = SwitchFacade.INSTANCE.getStringValue(fileName, key, defaultValue);
        return value != null ? value : defaultValue;
    }
}

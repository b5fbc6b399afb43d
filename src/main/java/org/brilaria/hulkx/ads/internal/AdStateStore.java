/*
 * Process-wide map from string keys to the latest AdEvent for each key, reached through INSTANCE.
 * put replaces any earlier event for the key, get returns null when none is stored, and remove of
 * a missing key does nothing.
 */
package org.brilaria.hulkx.ads.internal;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AdStateStore {
    public static final Map<String, AdEvent> states = new HashMap();
    public static final AdStateStore INSTANCE = new AdStateStore();

    public final void remove(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        states.remove(key);
    }

    public final void put(String key, AdEvent statefulAd) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(statefulAd, "statefulAd");
        states.put(key, statefulAd);
    }

    public final AdEvent get(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return states.get(key);
    }
}

/*
 * Packs ad event fields into a Bundle and passes it, with a fixed event id, to the logger created
 * once with tag "security" when the class loads.
 */
package org.brilaria.hulkx.ads.internal;

import android.os.Bundle;

import androidx.core.os.BundleKt;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.cqy;

import org.alex.analytics.Alex;

public final class SecurityAnalytics {
    public static cqy logger;
    public static final SecurityAnalytics INSTANCE = new SecurityAnalytics();

    static {
        cqy newLogger = Alex.newLogger("security");
        Intrinsics.checkNotNullExpressionValue(newLogger, "Alex.newLogger(\"security\")");
        logger = newLogger;
    }

    public final void logEvent(int eventId, Bundle parameters) {
        Intrinsics.checkParameterIsNotNull(parameters, "parameters");
        logger.a(eventId, parameters);
    }

    public final void logAdEvent(String name, String container, String action, String category, String adUnit, String type) {
        // Each key ends in _s. Null arguments, such as the container most callbacks pass, are
        // stored as null Bundle entries.
        logEvent(84082293, BundleKt.bundleOf(TuplesKt.to("name_s", name), TuplesKt.to("container_s", container), TuplesKt.to("action_s", action), TuplesKt.to("category_s", category), TuplesKt.to("ad_unit_s", adUnit), TuplesKt.to("type_s", type)));
    }
}

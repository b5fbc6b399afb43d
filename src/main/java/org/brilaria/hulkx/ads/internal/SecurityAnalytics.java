package org.brilaria.hulkx.ads.internal;

import android.os.Bundle;

import androidx.core.os.BundleKt;

import story.presenter.bzv;
import story.presenter.ces;
import story.presenter.cqy;

import org.alex.analytics.Alex;

/**
 * Sends every analytics event through a single logger, created under the name "security" when the
 * class loads.
 */
public final class SecurityAnalytics {
    public static cqy logger;
    public static final SecurityAnalytics INSTANCE = new SecurityAnalytics();

    static {
        cqy newLogger = Alex.newLogger("security");
        ces.a(newLogger, "Alex.newLogger(\"security\")");
        logger = newLogger;
    }

    public final void logEvent(int eventId, Bundle parameters) {
        ces.c(parameters, "parameters");
        logger.a(eventId, parameters);
    }

    public final void logAdEvent(String name, String container, String action, String category, String adUnit, String type) {
        // All ad events share this one event id. The six values become entries whose keys end in
        // _s, and a null value, such as the container for most events, is stored as a null entry.
        logEvent(84082293, BundleKt.bundleOf(bzv.a("name_s", name), bzv.a("container_s", container), bzv.a("action_s", action), bzv.a("category_s", category), bzv.a("ad_unit_s", adUnit), bzv.a("type_s", type)));
    }
}

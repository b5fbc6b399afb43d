/*
 * Reports, through the shared static Companion instance, whether the user lets this app post
 * notifications, using NotificationManagerCompat.
 */
package com.garrilia.story.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationHelper {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public final boolean areNotificationsEnabled(Context context) {
            // Fails fast with an exception when context is null instead of passing null on.
            Intrinsics.checkNotNullParameter(context, "context");
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }

        /**
         * The marker argument is ignored; this simply delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

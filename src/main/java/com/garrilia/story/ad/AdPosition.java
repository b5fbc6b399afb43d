/*
 * Wraps a numeric id as a ChannelId whose getId returns that number as a decimal string. Two
 * shared instances, built from 888 and 201 when the class loads, are handed out through the
 * companion's primary and secondary getters. The companion's create builds a fresh instance for
 * any other int.
 */
package com.garrilia.story.ad;

import story.presenter.ChannelId;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AdPosition implements ChannelId {
    public static final Companion companion = new Companion(null);
    public static final Companion Companion = companion;
    /**
     * These initializers call create on the companion, so they must stay below the companion
     * field; static fields initialize in declaration order and would otherwise see null.
     */
    private static final ChannelId PRIMARY = companion.create(888);
    private static final ChannelId SECONDARY = companion.create(201);
    private final String value;

    private AdPosition(String value) {
        this.value = value;
    }

    // Static accessors used by the companion.
    public static final ChannelId primary() {
        return PRIMARY;
    }

    public static final ChannelId secondary() {
        return SECONDARY;
    }

    @Override // story.presenter.ChannelId
    public String getId() {
        return this.value;
    }

    public AdPosition(String value, DefaultConstructorMarker defaultConstructorMarker) {
        this(value);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ChannelId getPrimaryPosition() {
            return AdPosition.primary();
        }

        public final ChannelId getSecondaryPosition() {
            return AdPosition.secondary();
        }

        /**
         * For example, create(42) yields an instance whose getId returns "42"; each call builds a
         * new object.
         */
        public final ChannelId create(int id) {
            return new AdPosition(String.valueOf(id), null);
        }
    }
}

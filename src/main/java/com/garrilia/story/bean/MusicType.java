/*
 * Source-only int constants for where music comes from: TEMPLATE 0, NET_LIB 1, LOCAL_VIDEO 2,
 * LOCAL_AUDIO 3. The Companion repeats each value, and both copies must be kept equal.
 */
package com.garrilia.story.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SOURCE retention drops the annotation at compile time, so nothing checks it at run time.
 */
@Retention(value = RetentionPolicy.SOURCE)
@Target(value = {ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
public @interface MusicType {

    Companion INSTANCE = Companion.INSTANCE;

    int LOCAL_AUDIO = 3;

    int LOCAL_VIDEO = 2;

    int NET_LIB = 1;

    int TEMPLATE = 0;

    final class Companion {

        public static final int LOCAL_AUDIO = 3;

        public static final int LOCAL_VIDEO = 2;

        public static final int NET_LIB = 1;

        public static final int TEMPLATE = 0;

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}

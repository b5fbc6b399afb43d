/*
 * Source-only int annotation naming the result codes 0 to 3: success, two failure kinds and user
 * cancel. Companion repeats the same four values as static fields behind one shared instance, so
 * both copies must be changed together.
 */
package com.garrilia.story.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SOURCE retention means the annotation is dropped at compile time and cannot be seen through
 * reflection.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE,
        ElementType.TYPE_USE})
public @interface CompileResult {

    int SUCCESS = 0;

    int FAIL_MEI = 1;

    int FAIL_VIEKA = 2;

    int USER_CANCEL = 3;

    final class Companion {
        static final Companion INSTANCE = new Companion();

        public final static int SUCCESS = 0;

        public final static int FAIL_MEI = 1;

        public final static int FAIL_VIEKA = 2;

        public final static int USER_CANCEL = 3;

        private Companion() {

        }
    }

    Companion COMPANION = Companion.INSTANCE;
}

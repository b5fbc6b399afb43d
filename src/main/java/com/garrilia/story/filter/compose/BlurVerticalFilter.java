/*
 * Vertical counterpart of the horizontal blur filter: it inherits everything from BaseBlurFilter
 * and only supplies createProgram, which returns the value of the native createNativeProgram.
 */
package com.garrilia.story.filter.compose;

import story.presenter.BaseBlurFilter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BlurVerticalFilter extends BaseBlurFilter {
    public BlurVerticalFilter(String filterName) {
        super(filterName);
        // A null filterName reaches the superclass constructor before this check throws.
        Intrinsics.checkNotNullParameter(filterName, "filterName");
    }

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    public static final BlurVerticalFilter.Companion companion = new Companion(null);

    private final native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

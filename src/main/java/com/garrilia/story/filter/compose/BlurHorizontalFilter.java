/*
 * Blur filter built on BaseBlurFilter whose only behaviour of its own is getting its program from
 * the native createNativeProgram. The empty companion object is created once when the class loads.
 */
package com.garrilia.story.filter.compose;

import story.presenter.BaseBlurFilter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BlurHorizontalFilter extends BaseBlurFilter {
    public BlurHorizontalFilter(String filterName) {
        super(filterName);
        // Checks filterName only after the superclass constructor has already received it.
        Intrinsics.checkNotNullParameter(filterName, "filterName");
    }

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    public static final BlurHorizontalFilter.Companion companion = new Companion(null);

    private final native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

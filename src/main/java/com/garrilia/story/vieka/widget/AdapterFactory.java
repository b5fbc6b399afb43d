/*
 * Wraps the StoryEditFilterAdapter constructor as a no-argument Kotlin function, so the single
 * shared INSTANCE can be handed to a lazy property and builds a new adapter on each invoke.
 */
package com.garrilia.story.vieka.widget;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdapterFactory extends Lambda implements Function0 {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    final StoryEditFilterAdapter create() {
        return new StoryEditFilterAdapter();
    }

    public Object invoke() {
        return this.create();
    }

    AdapterFactory() {
        super(0);
    }
}

/*
 * Zero-argument Kotlin function whose invoke builds a new StoryContainer; StoryContainer's lazy
 * holder runs it to create the shared instance.
 */
package com.garrilia.story.vieka.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InstanceFactory extends Lambda implements Function0 {

    public static final InstanceFactory INSTANCE = new InstanceFactory();

    @Override
    public final Object invoke() {
        return createInstance();
    }

    public final StoryContainer createInstance() {
        return new StoryContainer();
    }

    InstanceFactory() {
        super(0);
    }
}

package com.garrilia.story.vieka.util;

import story.presenter.cdj;
import story.presenter.cet;

/**
 * Supplies the StoryContainer for the lazy holder. Each invoke() builds a new one.
 */
final class InstanceFactory extends cet implements cdj {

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

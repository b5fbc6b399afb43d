/*
 * Walks from the screen class up through its superclasses. It builds the presenter named by the
 * first type argument of the nearest generic superclass whose argument is an IPresenter class. For
 * example, Home extends BaseMvpActivity<HomePresenter> gives new HomePresenter(). It returns null
 * when no such argument is found.
 */
package com.veltatix.base.model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Makes the presenter named by an MVP screen's type argument (its no-argument constructor).
 */
final class MvpSupport {

    private MvpSupport() {
    }

    static IPresenter newPresenter(Class<?> screen) {
        for (Class<?> c = screen; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            // A type variable here, as in a generic intermediate class, is skipped and the search
            // moves up a level.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class && IPresenter.class.isAssignableFrom((Class<?>) arg)) {
                try {
                    return (IPresenter) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create presenter " + arg, e);
                }
            }
        }
        return null;
    }
}

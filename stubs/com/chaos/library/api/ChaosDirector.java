// Stand-in for the Chaos JS bridge library (not served): hands out new builders by type.
package com.chaos.library.api;

public class ChaosDirector {

    private static final ChaosDirector INSTANCE = new ChaosDirector();

    public static ChaosDirector getInstance() {
        return INSTANCE;
    }

    public <T> T getBuilder(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no builder " + type, e);
        }
    }
}

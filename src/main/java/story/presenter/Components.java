/*
 * Creates one DefaultComponentContext when the class loads; every getContext call returns that
 * same instance.
 */
package story.presenter;

/** The process's one component context. */
public final class Components {
    private static final ComponentContext CONTEXT = new DefaultComponentContext();

    private Components() {
    }

    public static ComponentContext getContext() {
        return CONTEXT;
    }
}

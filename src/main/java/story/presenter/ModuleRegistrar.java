/*
 * Registers a provider for a class; ServiceBinding uses it for each bound factory's type.
 */
package story.presenter;

public interface ModuleRegistrar {
    <T> void register(Class<T> type, Provider<? extends T> provider);
}

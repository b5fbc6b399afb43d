/*
 * Registry that binds a class to a provider of that type or of a subtype.
 */
package story.presenter;

public interface ComponentRegistrar {

    <T> void register(Class<T> type, Provider<? extends T> provider);

}

/*
 * Looks up a service by its class; only Typed types can be requested.
 */
package story.presenter;

public interface ServiceLocator {
    <T extends Typed> T get(Class<T> type);
}

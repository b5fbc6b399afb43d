/*
 * Supplies an instance of T on demand; implementations choose whether to cache it.
 */
package story.presenter;

public interface Provider<T> {
    T get();
}

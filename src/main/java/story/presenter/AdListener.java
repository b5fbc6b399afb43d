/*
 * Declares a generic type that extends Presenter2 without adding any methods.
 */
package story.presenter;

public interface AdListener<V> extends Presenter2<V> {
}

/*
 * Generic marker interface with no methods; any type may implement it for any T.
 */
package story.presenter;

public interface Placeholder<T> {
}

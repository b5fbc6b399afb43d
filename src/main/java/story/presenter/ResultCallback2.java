/*
 * Single-method callback that receives one value; NetworkResult uses it for both success and
 * failure handlers.
 */
package story.presenter;

public interface ResultCallback2<T> {

  void accept(T t);
}

/*
 * Wraps one exchange: onRequest may return a replacement request, and onResponse sees the
 * response.
 */
package story.presenter;

public interface ExchangeHook<E, T> {

    public E onRequest(E request) throws Exception;

    public T onResponse(T response) throws Exception;

}

/*
 * Fluent setup for one request: each setter returns the builder, addHook appends an ExchangeHook,
 * and getSource gives the RequestSource whose execute sends it.
 */
package story.presenter;

public interface HttpRequestBuilder<REQUEST> {

    HttpRequestBuilder setMethod(int method);

    HttpRequestBuilder setUrl(String url);

    HttpRequestBuilder setCallback(ResultCallback3<String> callback);

    HttpRequestBuilder setParser(ResponseParser parser);

    HttpRequestBuilder setBody(REQUEST body);

    HttpRequestBuilder addHook(ExchangeHook hook);

    RequestSource getSource();

}

package story.presenter;

import java.util.List;

/**
 * The parts of a request that its source reads when it is executed. method is 17 for POST and 34
 * for GET.
 */
public abstract class RequestBuilderBase<T> implements HttpRequestBuilder<T> {

    protected final RequestSource<T> source;
    String url;
    int method = 17;
    T body;
    ResultCallback3 callback;
    ResponseParser parser;
    List<ExchangeHook> hooks;

    public RequestBuilderBase(RequestSource<T> source) {
        this.source = source;
    }
}

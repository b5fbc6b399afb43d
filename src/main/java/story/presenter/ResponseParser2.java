package story.presenter;

import org.zeus.ParseResult;

import okhttp3.Response;

/**
 * Turns a whole HTTP answer into a result.
 */
public abstract class ResponseParser2<T> {

    public abstract ParseResult<T> parse(Response response);
}

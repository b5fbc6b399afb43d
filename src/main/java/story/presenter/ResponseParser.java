/*
 * Turns response text into T or throws ParseException2; OkHttpRequest always passes false for
 * cache.
 */
package story.presenter;

public interface ResponseParser<T> {

    T parse(boolean cache, String value) throws ParseException2;

}

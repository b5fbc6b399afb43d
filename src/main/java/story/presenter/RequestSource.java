/*
 * createBuilder gives a builder to fill in; execute then sends it.
 */
package story.presenter;

public interface RequestSource<T> {

    void execute();

    HttpRequestBuilder<T> createBuilder();

}

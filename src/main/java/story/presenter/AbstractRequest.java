package story.presenter;

/**
 * One request of the account SDK: createBuilder describes it, execute sends it.
 */
public abstract class AbstractRequest<T> implements RequestSource<T> {

    @Override
    public abstract void execute();

    @Override
    public abstract HttpRequestBuilder<T> createBuilder();
}

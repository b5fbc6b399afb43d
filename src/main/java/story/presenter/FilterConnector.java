/*
 * The two-input blend that joins two branches of a filter group: the input in slot 1 laid over
 * slot 0 by its alpha.
 */
package story.presenter;

public class FilterConnector extends TextureFilter {
    public FilterConnector() {
        super(2);
    }
}

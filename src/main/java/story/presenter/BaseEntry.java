/*
 * Named entry exposing raw bytes; isEnabled is false unless a subclass overrides it.
 */
package story.presenter;

public abstract class BaseEntry {

    public abstract String getName();
    public abstract byte[] getData();
    protected boolean isEnabled() {
        return false;
    }
}

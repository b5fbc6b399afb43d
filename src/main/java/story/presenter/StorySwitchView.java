/*
 * View contract with a single selected-state toggle.
 */
package story.presenter;

public interface StorySwitchView extends ContextProvider {
    void setSelected(boolean selected);
}

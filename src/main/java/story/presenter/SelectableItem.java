/*
 * Serializable base with a selected flag; subclasses supply the item type.
 */
package story.presenter;

import java.io.Serializable;

public abstract class SelectableItem<T> implements Serializable, ItemTypeProvider {

    public boolean selected;

}

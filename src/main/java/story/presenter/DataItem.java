/*
 * Serializable wrapper that pairs a value with an unchecked flag and a null tag.
 */
package story.presenter;

import java.io.Serializable;

public abstract class DataItem<T> implements Serializable {
    public boolean checked;
    public String tag;
    public T data;

    public DataItem(T value) {
        checked = false;
        tag = null;
        data = value;
    }
}

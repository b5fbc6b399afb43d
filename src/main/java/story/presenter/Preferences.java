package story.presenter;

/**
 * Key-value store. putLong stores a long under key s, and remove deletes a key.
 */
public interface Preferences {
    /**
     * 添加Long值
     * @param s key
     * @param rows value
     */
    void putLong(String s, long rows);

    void remove(String key);
}

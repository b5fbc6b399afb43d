/*
 * Callbacks a selector uses to report a new entry by index, a removal with its index and the count
 * left, a change of selection state and the showing of a cutout window. Defaults carries
 * default-argument dispatch for onCutoutShowing.
 */
package story.presenter;

/**
 * 选择回调接口
 *
 */
public interface SelectionListener {
    /**
     * 选择状态发生变化
     *
     */
    void onSelectionStateChanged(boolean addItem);

    /**
     * 添加一份新数据
     *
     */
    void onItemInserted(int index);

    /**
     * 移除一份数据
     */
    void onItemRemoved(int index, int total);

    /**
     * 展示异形窗
     */
    void onCutoutShowing(int line, boolean once, int tick, boolean force);

    /**
     * 带默认参数的调用
     *
     */
    final class Defaults {
        /**
         * Bit 8 of mask selects the default for force, and any non-null entry throws
         * UnsupportedOperationException.
         */
        public static void onCutoutShowingDefault(
                SelectionListener listener, int line, boolean once, int tick, boolean force, int mask, Object entry) {
            if (entry != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onCutoutShowing");
            }
        // With bit 8 set, force is replaced by false; e.g. mask 8 passes false, while mask 0
        // passes the caller's force.
        listener.onCutoutShowing(line, once, tick, (mask & 8) != 0 ? false : force);
    }
}}

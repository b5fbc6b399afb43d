/*
 * A no-argument callback with one method, onDone, for completion notices.
 */
package story.presenter;

/**
 * 简易无参回调接口
 */
public interface Callback2 {

    void onDone();

}

/*
 * Callback delivering a text result together with an integer pass status.
 */
package story.presenter;

/**
 * 简易回调接口
 */
public interface ResultCallback {

    void onResult(String text, int passStatus);

}

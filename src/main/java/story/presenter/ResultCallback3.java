/*
 * OkHttpRequest calls onStart, then onError or onSuccess, then onFinish; when offline, onStart is
 * skipped.
 */
package story.presenter;

public interface ResultCallback3<T> {

    void onStart();

    void onError(int code, String errorMsg);

    void onSuccess(T data);

    void onFinish();

}

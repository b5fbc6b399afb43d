/*
 * Callback told when a request starts and finishes, with its data or failure.
 */
package story.presenter;

public interface RequestCallback<T> {

    void onStart();

    void onFinish();

    void onSuccess(T data);

    void onFailure(int code, String message);
}

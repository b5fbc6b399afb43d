package story.presenter;

/**
 * UploadCallback calls these from OkHttp's callback thread, passing 499 as errCode.
 */
public interface ResponseListener {

    /**
     * Invoked when the request succeeds
     *
     * @param result The data contained in the server response
     */
    void onSuccess(String result);

    /**
     * Invoked when the request fails
     *
     * @param errCode The error code
     */
    void onError(int errCode, String errMessage);
}

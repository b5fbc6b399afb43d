package story.presenter;

/**
 * The interface for handling the response of an asynchronous cutout operation.
 */
public interface CutoutCallback {
    /**
     * This method is called when the cutout operation is successful.
     * @param data The CutoutData object containing the result of the cutout operation.
     */
    void onSuccess(CutoutData data);

    /**
     * This method is called when the cutout operation encounters an error.
     * @param code The error code returned by the cutout operation.
     * @param msg The error message returned by the cutout operation.
     */
    void onError(int code, String msg);
}

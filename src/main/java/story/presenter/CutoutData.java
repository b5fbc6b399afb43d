package story.presenter;

/**
 * Represents the data for Cutout image
 * @property requestId the request id of the Cutout image
 * @property result the result of the Cutout image
 * @property imageId the image id
 * @property timeUsed the time used
 * @property errorMessage Error message if any
 * @property bodyImage the body image
 */
public class CutoutData {
    public String requestId;
    public String result;
    public String imageId;
    public String timeUsed;
    public String errorMessage;
    public String bodyImage;
}

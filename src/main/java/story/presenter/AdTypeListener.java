package story.presenter;

/**
 * Receives an ad type.
 */
public interface AdTypeListener {
    /**
     * Single-method callback, so it can be supplied as a lambda.
     */
    void accept(AdType2 adType);
}

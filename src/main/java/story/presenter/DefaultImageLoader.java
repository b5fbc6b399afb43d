package story.presenter;

/** The update service's image loader when the Glide one is absent. */
public class DefaultImageLoader implements com.nox.ImageLoader {
}

package story.presenter;

import java.nio.charset.StandardCharsets;

/**
 * A file name for a download url: the url's MD5, so each url gets its own file.
 */
public final class UrlHasher {

    private UrlHasher() {
    }

    public static String toFileName(String url) {
        return Md5Utils.md5(url.getBytes(StandardCharsets.UTF_8));
    }
}

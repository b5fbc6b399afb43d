package story.presenter;

/**
 * A file to fetch and the MD5 it must have.
 */
public interface DownloadSource {

    String getUrl();

    String getMd5();
}

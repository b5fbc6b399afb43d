package story.presenter;

/** Thrown by an AdCrawler when a link it reads from a loaded ad is missing. */
public class CrawlException extends Exception {
    public CrawlException(String message) {
        super(message);
    }
}

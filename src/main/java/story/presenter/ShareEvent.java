package story.presenter;

/**
 * A page asks to share: the text and its title, posted on the EventBus for the web screen.
 */
public final class ShareEvent {

    private final String heading;
    private final String body;
    private final String shareTitle;

    public ShareEvent(String heading, String body, String shareTitle) {
        this.heading = heading;
        this.body = body;
        this.shareTitle = shareTitle;
    }

    public String getHeading() {
        return heading;
    }

    public String getBody() {
        return body;
    }

    public String getShareTitle() {
        return shareTitle;
    }
}

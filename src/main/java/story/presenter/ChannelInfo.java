package story.presenter;

/**
 * Client and channel ids sent in every request's base_info.
 */
public final class ChannelInfo {

    private ChannelInfo() {
    }

    public static String getClientId() {
        return AppContext.getClientId();
    }

    public static String getChannelId() {
        return AppContext.getChannelId();
    }
}

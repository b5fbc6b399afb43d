package story.presenter;

import android.os.Bundle;

/**
 * The app's answers to the account SDK: its app id (the one billing uses too), the channel for H5
 * pages, and the account server, which lives under the app's server base.
 */
public final class AppAccountCallback implements AccountCallback {

    public static final String APP_ID = "100710020";

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    public String getStorage() {
        return APP_ID;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Bundle isTranslucent() {
        Bundle bundle = new Bundle();
        bundle.putString("channel", AppContext.getChannelId());
        return bundle;
    }

    @Override
    public String getCustomHost() {
        return null;
    }

    @Override
    public String getDefaultHost() {
        return AdIds.getBaseUrl();
    }
}

package story.presenter;

import android.os.Bundle;

/**
 * What the app tells the account SDK about itself.
 */
public interface AccountCallback {

    String getAppId();

    /**
     * The app id that H5 pages get.
     */
    String getStorage();

    boolean isAvailable();

    /**
     * Channel ids for H5 pages, name to id; may be null.
     */
    Bundle isTranslucent();

    /**
     * A host that overrides all others, or null.
     */
    String getCustomHost();

    /**
     * The account server's host, ending with "/", used when a_global.prop names none.
     */
    String getDefaultHost();
}

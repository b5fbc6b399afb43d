/*
 * Lets the host app open a URL, with extras, from a context it supplies.
 */
package story.presenter;

import android.content.Context;
import android.os.Bundle;

public interface AccountEnvironment {

    void openLink(Context context, String url, Bundle extras);
}

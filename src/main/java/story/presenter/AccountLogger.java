/*
 * Receives account events from the SDK as an event id with a bundle of parameters.
 */
package story.presenter;

import android.os.Bundle;

public interface AccountLogger {

    void log(int eventId, Bundle params);
}

package story.presenter;

import java.io.IOException;

/**
 * A request that could not reach the server (no network, timeout).
 */
public class NetworkException extends IOException {

    public NetworkException(String message) {
        super(message);
    }
}

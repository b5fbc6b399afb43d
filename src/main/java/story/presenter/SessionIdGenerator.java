package story.presenter;

import java.util.UUID;

/** A new id for each ad load session. */
public final class SessionIdGenerator {
    private SessionIdGenerator() {
    }

    public static String getSessionId() {
        return UUID.randomUUID().toString();
    }
}

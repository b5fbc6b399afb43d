package story.server;

import org.junit.rules.ExternalResource;

/** Starts the server replacement before each test and stops it after. */
public class ServerRule extends ExternalResource {

    private final StoryServer server = new StoryServer();

    @Override
    protected void before() throws Throwable {
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StoryServer get() {
        return server;
    }
}

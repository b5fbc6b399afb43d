package story.server;

import org.junit.rules.ExternalResource;

/** Starts the server replacement before each test and stops it after. */
public class ServerRule extends ExternalResource {

    private StoryServer server;

    @Override
    protected void before() throws Throwable {
        server = new StoryServer();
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

package story.server;

import java.io.File;

import org.junit.rules.ExternalResource;

/** Starts the server replacement before each test and stops it after. */
public class ServerRule extends ExternalResource {

    private final File dataDir;
    private StoryServer server;

    public ServerRule() {
        this(null);
    }

    /** serves the given data folder in place of the default one */
    public ServerRule(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    protected void before() throws Throwable {
        server = dataDir == null ? new StoryServer() : new StoryServer(dataDir);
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

package story.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;

import defPackage.Host;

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

    /** a rule serving a copy of the default data with one more cloud file (a setting file the app downloads) */
    public static ServerRule withCloudFile(String name, String text) {
        return withFile("cloud/" + name, text);
    }

    /** a rule serving a copy of the default data with the file at the path (in the data folder) written anew */
    public static ServerRule withFile(String path, String text) {
        try {
            Path from = new File(System.getProperty("story.server.data", "stubs/story/server/data")).toPath();
            Path to = Files.createTempDirectory("data");
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    if (!p.equals(from)) Files.copy(p, to.resolve(from.relativize(p).toString()));
                }
            }
            Files.write(to.resolve(path), text.getBytes(StandardCharsets.UTF_8));
            return new ServerRule(to.toFile());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    protected void before() throws Throwable {
        // a new process's event bus: a delivery to the main thread that an earlier test's end cut off (its looper is cleared) holds back every later one
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        server = dataDir == null ? new StoryServer() : new StoryServer(dataDir);
        server.start();
        // room on the host's storage for what the app downloads (the downloader checks it once it knows the length)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100_000, 50_000, 50_000);
    }

    @Override
    protected void after() {
        Host.closeAll();
        // the Router hears the activities of the application it was made with: the next test's app makes its own
        org.robolectric.util.ReflectionHelpers.setStaticField(story.presenter.Router.class, "instance", null);
        server.stop();
    }

    /** the served platform data (the cloud's modules, the ads), which a test may change before the app asks */
    public com.google.gson.JsonObject platform() {
        return server.platform;
    }

    public StoryServer get() {
        return server;
    }
}

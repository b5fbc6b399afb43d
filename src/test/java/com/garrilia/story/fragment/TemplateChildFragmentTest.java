package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.adapter.TemplateFeedAdapter;
import com.garrilia.story.bean.Story;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import defPackage.MainActivity;
import story.server.StoryServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateChildFragmentTest {
    private StoryServer server;

    /** the server's data with 30 templates, so the "all" feed has a second page (pages of 20) */
    @Before
    public void startServer() throws Exception {
        File data = new File("stubs/story/server/data");
        Path dir = Files.createTempDirectory("story-data");
        for (String name : new String[]{"assets.json", "platform.json"}) {
            Files.copy(new File(data, name).toPath(), dir.resolve(name));
        }
        Files.createSymbolicLink(dir.resolve("media"), new File(data, "media").getAbsoluteFile().toPath());
        JsonObject content = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "content.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray templates = content.getAsJsonArray("templates");
        JsonObject first = templates.get(0).getAsJsonObject();
        for (int i = templates.size(); i < 30; i++) {
            JsonObject t = first.deepCopy();
            t.addProperty("id", 2000 + i);
            templates.add(t);
        }
        Files.write(dir.resolve("content.json"), content.toString().getBytes(StandardCharsets.UTF_8));
        server = new StoryServer(dir.toFile());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        MainActivity main = HomeTabs.start();
        RecyclerView feed = HomeTabs.feed(main);
        TemplateFeedAdapter adapter = (TemplateFeedAdapter) feed.getAdapter();
        assertEquals(20, adapter.getStoryList().size());
        ((SmartRefreshLayout) feed.getParent()).autoLoadMore();
        HomeTabs.await("second page", () -> adapter.getStoryList().size() > 20);
        Set<Long> ids = new HashSet<>();
        for (Story s : adapter.getStoryList()) ids.add(s.getId());
        assertEquals(30, ids.size());
        assertEquals(30, adapter.getStoryList().size());
    }
}

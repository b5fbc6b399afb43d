package com.garrilia.story.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

import defPackage.SignIn;
import story.presenter.AccountStore;
import story.server.StoryServer;

/** A request marked needLogin signs a user without an account in as a guest first. */
@RunWith(RobolectricTestRunner.class)
public class NeedLoginTest {
    private StoryServer server;

    @Before
    public void start() throws Exception {
        server = new StoryServer();
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void guestSignedInForRequestThatNeedsLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(AccountStore.getAccount(app));
        FutureTask<retrofit2.Response<String>> task = new FutureTask<>(NetApi.getInstance().getCollectList(0, 10)::execute);
        new Thread(task).start();
        SignIn.waitFor(task::isDone);
        assertEquals(11, AccountStore.getAccount(app).loginType);
        assertEquals(1, new JSONObject(task.get().body()).getInt("code"));
    }
}

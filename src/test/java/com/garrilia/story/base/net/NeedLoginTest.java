/*
 * Starts with no stored account and checks that two paths leave an account of login type 11
 * behind: a request behind needLogin, or a direct AccountStore.login. The request runs on its own
 * thread while SignIn.waitFor holds the test until it finishes.
 */
package com.garrilia.story.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

import defPackage.SignIn;
import story.presenter.AccountStore;
import story.presenter.LoginCallback;
import story.server.ServerRule;

/** A request marked needLogin signs a user without an account in as a guest first. */
@RunWith(RobolectricTestRunner.class)
public class NeedLoginTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void guestSignedInForRequestThatNeedsLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(AccountStore.getAccount(app));
        // getCollectList is executed synchronously on a separate thread, so the sign-in it
        // triggers can run while this thread waits. The answer's code must be 1.
        FutureTask<retrofit2.Response<String>> task = new FutureTask<>(NetApi.getInstance().getCollectList(0, 10)::execute);
        new Thread(task).start();
        SignIn.waitFor(task::isDone);
        assertEquals(11, AccountStore.getAccount(app).loginType);
        assertEquals(1, new JSONObject(task.get().body()).getInt("code"));
    }

    /** a callback that knows only the login state hears the guest sign-in's success */
    @Test
    public void guestSignInReachesAStateOnlyCallback() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback write the state. -1 marks "not called
        // yet", and the sign-in must report 1.
        int[] state = {-1};
        AccountStore.login(app, new LoginCallback() {
            @Override
            public void onLoginStateChanged(int changed) {
                state[0] = changed;
            }
        });
        SignIn.waitFor(() -> state[0] != -1);
        assertEquals(11, AccountStore.getAccount(app).loginType);
        assertEquals(1, state[0]);
    }
}

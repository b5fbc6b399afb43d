/*
 * Calls NetApi and FileDownloader against the server that ServerRule starts, and checks the
 * decoded JSON answers. answer runs a call on its own thread while Host.until keeps the main
 * looper going. download turns the callback-style download into a blocking true or false. The
 * tests cover paging and search, guest sign-in, a failed sign-in, an expired session and template
 * zip downloads.
 */
package com.garrilia.story.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import defPackage.Host;
import retrofit2.Call;
import story.presenter.AccountStore;
import story.server.ServerRule;
import story.server.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class NetApiTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** runs the call off the main thread, as the presenters do, while the main looper goes on */
    private static JSONObject answer(Call<String> call) throws Exception {
        // execute blocks, so it runs on a new thread, and task.get rethrows any failure of the
        // call once the task is done.
        FutureTask<retrofit2.Response<String>> task = new FutureTask<>(call::execute);
        new Thread(task).start();
        Host.until(task::isDone);
        return new JSONObject(task.get().body());
    }

    /** downloads as the template screens do; true on success */
    private static boolean download(String url, File file) throws Exception {
        // The future completes with true or false from whichever of onSuccess or onFailure comes
        // first, and progress is ignored. A download that reaches neither callback within 20
        // seconds ends in a timeout exception.
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        FileDownloader.getInstance().download(url, file, new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                done.complete(true);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure() {
                done.complete(false);
            }
        });
        return done.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void answerComesBackDecoded() throws Exception {
        JSONObject json = answer(NetApi.getInstance().getClassifyList(0, 100, 0));
        assertEquals(1, json.getInt("code"));
        assertEquals("Travel", json.getJSONObject("data").getJSONArray("classifyList").getJSONObject(0).getString("classifyName"));
    }

    @Test
    public void pagingAndSearchWordsChangeTheAnswer() throws Exception {
        // Two pages of size 2, from offsets 0 and 2 with the last argument 101, must differ, as
        // must searches for two different words.
        String first = answer(NetApi.getInstance().getTemplateList(0, 2, 101)).getJSONObject("data").toString();
        String next = answer(NetApi.getInstance().getTemplateList(2, 2, 101)).getJSONObject("data").toString();
        assertNotEquals(first, next);
        String a = answer(NetApi.getInstance().searchTemplate(0, 10, "travel", 0)).getJSONObject("data").toString();
        String b = answer(NetApi.getInstance().searchTemplate(0, 10, "birthday", 0)).getJSONObject("data").toString();
        assertNotEquals(a, b);
    }

    @Test
    public void needLoginSignsInAsGuestFirst() throws Exception {
        assertTrue(!AccountStore.isLogin(RuntimeEnvironment.getApplication()));
        JSONObject json = answer(NetApi.getInstance().getCollectList(0, 10));
        assertEquals(1, json.getInt("code"));
        assertTrue(AccountStore.isLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void failedSignInAnswersLoginFailWithoutSending() throws Exception {
        // The base address is read before stop and written back after it, so the request still
        // goes to the stopped server's address. The answer's code must be 500000.
        String base = System.getProperty(StoryServer.BASE_PROPERTY);
        server.get().stop();
        System.setProperty(StoryServer.BASE_PROPERTY, base);
        assertEquals(500000, answer(NetApi.getInstance().getCollectList(0, 10)).getInt("code"));
    }

    @Test
    public void expiredSessionLogsOutAndRetriesOnce() throws Exception {
        // addCollect signs in first, and its session id is recorded. After expireSessions, the
        // next request must still answer code 1, under a different session id.
        answer(NetApi.getInstance().addCollect(1004));
        String sid = AccountStore.getAccount(RuntimeEnvironment.getApplication()).sid;
        server.get().expireSessions();
        JSONObject json = answer(NetApi.getInstance().getCollectList(0, 10));
        assertEquals(1, json.getInt("code"));
        assertNotEquals(sid, AccountStore.getAccount(RuntimeEnvironment.getApplication()).sid);
    }

    @Test
    public void templateZipDownloadsFromTheServersLinkAndAMissingOneLeavesNoFile() throws Exception {
        // The link comes from the detail of template 1004, and a good download starts with PK, the
        // zip signature. The same link with 9999 must fail, and afterwards no file may remain at
        // the path the first download filled.
        String url = answer(NetApi.getInstance().getTemplateDetail(1004)).getJSONObject("data").getString("templateUrl");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t.zip");
        assertTrue(download(url, file));
        assertEquals("PK", new String(Files.readAllBytes(file.toPath()), 0, 2, "US-ASCII"));
        assertTrue(!download(url.replace("1004", "9999"), file));
        assertTrue(!file.exists());
    }
}

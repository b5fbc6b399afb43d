/*
 * Downloads a URL into a local file asynchronously through the shared OkHttp client, and reports
 * progress, success or failure through a DownloadCallback. download enqueues the request and
 * returns the Call at once. The OkHttp callback then streams the response body into the file in 4
 * KB chunks. A transport error, a non-2xx status and an exception while copying each delete the
 * target file before onFailure is called, so no partial file is left behind. The singleton keeps
 * no per-download state, so several downloads can share it.
 */
package com.garrilia.story.base.net;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import story.presenter.BuildConfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载
 */
public class FileDownloader {

    private final OkHttpClient client;

    private static FileDownloader instance;

    /**
     * Methods of this callback run on OkHttp's dispatcher thread, not on the thread that called
     * download.
     */
    public interface DownloadCallback {
        void onSuccess();
        void onProgress(int progress);
        void onFailure();
    }

    /**
     * Creates the single instance on the first call and reuses it afterwards.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    private FileDownloader() {
        client = OkHttpProvider.getClient();
    }

    /**
     * Returns the enqueued Call so the caller can cancel it. The callbacks fire later and never
     * inside this method.
     */
    public Call download(String url, File file, DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (BuildConfig.DEBUG) {
                    Log.d("FileDownloader", "onFailure：" + e.getMessage());
                    e.printStackTrace();
                }
                // delete() on a file that was never created just returns false, so this is
                // harmless before any write.
                file.delete();
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (BuildConfig.DEBUG) {
                    Log.d("FileDownloader", "请求结果：" + response);
                }
                if (!response.isSuccessful()) {
                    closeQuietly(response);
                    file.delete();
                    callback.onFailure();
                    return;
                }

                ResponseBody body = response.body();
                byte[] buffer = new byte[4 * 1024];

                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = body.byteStream();
                    long contentLength = body.contentLength();
                    long receivedBytes = 0;

                    fos = new FileOutputStream(file);
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        receivedBytes += len;
                        // Progress is reported only when the server sent a positive length. With
                        // an unknown length (-1) the loop copies without progress, and only
                        // onSuccess fires. For example, 50000 of 200000 bytes gives 0.25 * 100,
                        // which is cast to 25.
                        if (contentLength > 0) {
                            int progress = (int) (receivedBytes * 1.0f / contentLength * 100f);
                            callback.onProgress(progress);
                            if (BuildConfig.DEBUG) {
                                Log.d("FileDownloader", "下载进度：" + progress);
                            }
                        }
                    }

                    fos.flush();
                    callback.onSuccess();

                } catch (Exception e) {
                    if (BuildConfig.DEBUG) {
                        Log.d("FileDownloader", "Exception getMessage:" + e.getMessage());
                        e.printStackTrace();
                    }
                    // Any read or write error also deletes the file, so onSuccess and onFailure
                    // never both fire for one download.
                    file.delete();
                    callback.onFailure();
                } finally {
                    // Both streams are closed on the success path and on the error path. Closing
                    // the body's stream also releases the response.
                    closeQuietly(is);
                    closeQuietly(fos);
                }
            }
        });
        return call;
    }

    /**
     * Closes without throwing: a null argument is ignored and any Throwable from close is
     * swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {

        }
    }
}

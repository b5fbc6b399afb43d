/*
 * The whole download happens on a new thread named "TPD". The body is written to a ".tmp" file
 * next to the target, which replaces the target only after its hash is checked. The listener is
 * called only on full success, and every failure is reported through ReportLogger instead.
 */
package org.quabenia.wrapper.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import story.presenter.DownloadSource;
import story.presenter.FileHasher;
import story.presenter.StreamCloser;
import story.presenter.UpdateListener;

/**
 * Fetches a patch on a thread of its own and tells the listener when a file with the expected MD5
 * is in place.
 */
final class PatchDownloader {

    private PatchDownloader() {
    }

    static void download(final DownloadSource source, final File file, final UpdateListener<?> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writing to a temporary file means a partial or corrupt download never appears
                // under the final name.
                File temp = new File(file.getPath() + ".tmp");
                InputStream in = null;
                OutputStream out = null;
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(source.getUrl()).build()).execute();
                    // A non-2xx status or a missing body is logged with the status code, and the
                    // method returns without writing any file.
                    if (!response.isSuccessful() || response.body() == null) {
                        ReportLogger.log("DownloadFail", String.valueOf(response.code()));
                        if (response.body() != null) {
                            response.body().close();
                        }
                        return;
                    }
                    in = response.body().byteStream();
                    out = new FileOutputStream(temp);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    // The stream is closed before hashing so that every byte is on disk. Setting
                    // it to null stops the finally block from closing it a second time.
                    out.close();
                    out = null;
                    // The MD5 comparison ignores case. A failed rename is logged as a mismatch
                    // too, and either case deletes the temporary file.
                    if (!source.getMd5().equalsIgnoreCase(FileHasher.hash(temp)) || !temp.renameTo(file)) {
                        ReportLogger.log("DownloadMd5Mismatch", source.getMd5());
                        temp.delete();
                        return;
                    }
                    // The listener runs on the download thread, not the main thread.
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any exception, including a null MD5 or URL from the source, is logged with
                    // its message and the temporary file is removed.
                    ReportLogger.log("DownloadFail", e.getMessage());
                    temp.delete();
                } finally {
                    StreamCloser.closeQuietly(in);
                    StreamCloser.closeQuietly(out);
                }
            }
        }, "TPD").start();
    }
}

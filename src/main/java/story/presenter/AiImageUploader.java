/*
 * Uploads a bitmap to the face-cutout endpoint and reports the outcome through a CutoutCallback.
 * upload checks connectivity, writes the bitmap to a temporary PNG on a background thread, then,
 * back on the UI thread, hands the path to postImage. postImage sends the file under the field
 * name "file", together with the package name, gray and a JSON of common headers. Errors arrive as
 * codes -1 (no network), -2 (no file), -3 (upload failed) or -4 (response unusable). Both upload
 * callbacks delete the temporary file before they report.
 */
package story.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.garrilia.story.BaseApplication;
import com.garrilia.story.utils.NetHeaderUtils;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.obvabex.common.net.NetworkUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * `AiImageUploader` is a class that copes with uploading images to a server for cutout.
 */
public final class AiImageUploader {
    /**
     * Holds saveBitmapToTempFile, which the static saveBitmapToPng delegates to, so callers can
     * save without an uploader instance.
     */
    public static final AiImageUploader.Companion companion = new AiImageUploader.Companion();
    /**
     * Gates every Log call in this class.
     */
    private static final boolean DEBUG = BuildConfig.DEBUG;

    public static final boolean isDebug() {
        return DEBUG;
    }

    /**
     * This method uploads the image bitmap to the server for cutout process.
     * @param image This is the bitmap to be uploaded to the server.
     * @param gray This is the value sent as the "gray" request parameter.
     * @param listener This is an optional `CutoutCallback` object to handle the response of the asynchronous upload operation.
     */
    public final void upload(Bitmap image, int gray, CutoutCallback listener) {
        // Without a network the error is reported synchronously and no file is ever written.
        if (!this.isNetworkAvailable()) {
            if (listener != null) {
                listener.onError(-1, "cannot upload!");
            }
        } else {
            if (DEBUG) {
                Log.d("AiImageUploader", "upload()");
            }

            // PNG compression and the disk write run on the Bolts background executor, off the
            // main thread.
            Task saveToFileTask = Task.callInBackground(() -> {
                return saveBitmapToPng(image);
            });

            // Save failures are caught inside saveBitmapToTempFile and come back as a null path,
            // so they still reach handleUploadTask and are reported there as -2.
            saveToFileTask.onSuccess((task) -> handleUploadTask(listener, this, gray, task), Task.UI_THREAD_EXECUTOR);
        }
    }

    public static String saveBitmapToPng(Bitmap bitmap) {
        return AiImageUploader.companion.saveBitmapToTempFile(bitmap);
    }

    /**
     * Continuation body; the uploader is passed in explicitly because the method is static, and
     * the returned null is never used.
     */
    private static final Object handleUploadTask(CutoutCallback listener, AiImageUploader uploader, final int gray, Task task) {
        String fileName = (String) task.getResult();
        // Both a null and an empty path count as a failed save.
        if (TextUtils.isEmpty(fileName)) {
            if (listener != null) {
                listener.onError(-2, "get file failed!");
            }

            return null;
        } else {
            if (AiImageUploader.DEBUG) {
                Log.d("AiImageUploader", "ImageUpload upload()");
            }

            uploader.postImage(fileName, gray, listener);
            return null;
        }
    }

    private final String buildCutoutUrl() {
        String baseUrl = AdIds.getBaseUrl();
        // A base URL ending in a slash is joined directly; otherwise one slash is inserted, so the
        // path never gets a doubled or missing separator.
        return baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "cut/v1/artifact/facecutout";
    }

    private final void postImage(final String filePath, final int gray, final CutoutCallback listener) {
        String url = this.buildCutoutUrl();
        HashMap<String, String> params = new HashMap<>();
        String packageName = BaseApplication.Companion.getContext().getPackageName();
        params.put("package_name", packageName);
        // Sent as a decimal string, for example gray 3 becomes "3".
        params.put("gray", "" + gray);
        JSONObject json = new JSONObject();

        // If filling the headers throws, base_info is simply left out and the upload still goes
        // ahead.
        try {
            NetHeaderUtils.fillCommonHeaders(json);
            params.put("base_info", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UploadCallback.upload(url, filePath, params, "file", new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                boolean hasResult = false;
                // The temporary file is removed first, so it is gone whatever the parse outcome.
                TextFileUtils.delete(filePath);
                if (AiImageUploader.isDebug()) {
                    Log.i("AiImageUploader", "response：" + response);
                }

                try {
                    // A response without a "data" object throws here and falls through to the -4
                    // error.
                    JSONObject data = (new JSONObject(response)).getJSONObject("data");
                    CutoutData cutoutData = new CutoutData();
                    cutoutData.requestId = data.optString("request_id");
                    cutoutData.result = data.optString("result");
                    cutoutData.imageId = data.optString("image_id");
                    cutoutData.timeUsed = data.optString("time_used");
                    cutoutData.errorMessage = data.optString("error_message");
                    cutoutData.bodyImage = data.optString("body_image");
                    // optString gives an empty string for missing keys, so a response lacking both
                    // result and body_image is treated as a failure (-4). A null listener also
                    // skips the success path.
                    if (listener != null && (!TextUtils.isEmpty(cutoutData.result) || !TextUtils.isEmpty(cutoutData.bodyImage))) {
                        hasResult = true;
                    }

                    if (hasResult) {
                        listener.onSuccess(cutoutData);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.onError(-4, "json parse failed!");
                }

            }

            @Override
            public void onError(int code, String message) {
                // The server's own code and message are dropped and replaced by -3.
                TextFileUtils.delete(filePath);
                if (listener != null) {
                    listener.onError(-3, "upload failed!");
                }

            }
        });
    }

    private final boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(BaseApplication.Companion.getContext());
    }


    public static final class Companion {
        /**
         * Saves the bitmap to a temporary PNG file.
         *
         * @param bitmap is the bitmap image to be saved
         * @return the path of the saved file, or null if it could not be saved
         */
        public final String saveBitmapToTempFile(Bitmap bitmap) {
            // A null bitmap yields a null path, which the caller reports as -2.
            if (bitmap != null) {
                String fileName = CutoutHelper.createImageFile(".png");

                try (FileOutputStream outputStream = new FileOutputStream(fileName)) {
                    // PNG is lossless, so Android ignores the quality value 90 for this format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, (OutputStream) outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // The path is returned only after compress and flush complete without an
                    // exception.
                    return fileName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String savedBitmap = null;
            return savedBitmap;
        }

        private Companion() {
        }

    }

}

/*
 * Lists one type's asset packages as plain text rows. The locally known packages from
 * StickerManager come first, then any server packages that ResourceLoader reports back and that
 * are not already listed. The keys list records every shown name so no row repeats. Tapping a
 * server row downloads its zip into the type's download folder and closes the page on success.
 */
package com.veltatix.myvideo.downLoad;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garrilia.story.bean.Resource;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.prime.story.android.R;
import story.presenter.AspectRatioInfo;
import story.presenter.DownloadListener;
import story.presenter.ResourceDownloadKt;
import story.presenter.ResourceLoadCallback;
import story.presenter.ResourceLoader;
import story.presenter.StickerManager;
import story.presenter.ToastUtils;

/**
 * The page of more asset packages of one type ("asset.type", titled "title.id"): it lists the
 * packages the app has for that type, then the server's other packages of that type; a tap on one
 * downloads it into the type's download folder and closes the page.
 */
public class AssetDownloadActivity extends AppCompatActivity implements ResourceLoadCallback {
    private LinearLayout column;
    private int type;
    private final List<String> keys = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int titleId = getIntent().getIntExtra("title.id", 0);
        if (titleId != 0) {
            setTitle(titleId);
        }
        type = getIntent().getIntExtra("asset.type", 0);
        // Local rows get no click listener; only their keys are kept, for removing duplicates
        // later.
        List<AspectRatioInfo> assets = StickerManager.getInstance().getAssetList(type, 63, 0);
        for (AspectRatioInfo asset : assets) {
            TextView row = new TextView(this);
            // An empty title falls back to the key, so an untitled package still shows some text.
            row.setText(asset.title.isEmpty() ? asset.key : asset.title);
            column.addView(row);
            keys.add(asset.key);
        }
        setContentView(column);
        // The result is set to OK before anything happens, so leaving the page by any route,
        // including back, reports RESULT_OK.
        setResult(RESULT_OK);
        new ResourceLoader(this, this).queryResource(type);
    }

    @Override
    public void showNetResources(List<Resource> resources) {
        for (Resource resource : resources) {
            // Server names are checked against keys from both sources. For example, with local [b]
            // and server [a, b, a], only one row for a is added.
            if (keys.contains(resource.getName())) continue;
            keys.add(resource.getName());
            TextView row = new TextView(this);
            row.setText(resource.getName());
            row.setOnClickListener(v -> download(resource));
            column.addView(row);
        }
    }

    private void download(Resource resource) {
        // The zip is named after the resource, e.g. "hearts" becomes hearts.zip. mkdirs creates
        // the type's folder if it is missing.
        File zip = new File(StickerManager.getInstance().getDownloadDir(type), resource.getName() + ".zip");
        zip.getParentFile().mkdirs();
        ResourceDownloadKt.downloadAndUnZip(resource.getZipUrl(), zip, new DownloadListener() {
            @Override
            public void onSuccess(File outPutFile) {
                // Only a completed download and unzip closes the page; unzip errors and download
                // failures keep it open and show the same toast.
                finish();
            }

            @Override
            public void onUnZipError(String message) {
                ToastUtils.showToast(AssetDownloadActivity.this, R.string.a1o);
            }

            @Override
            public void onTaskStart(DownloadTask task) {
            }

            @Override
            public void onProgress(int currentOffset) {
            }

            @Override
            public void onTaskComplete(DownloadTask task, String filePath) {
            }

            @Override
            public void onFailed(DownloadTask task, Exception e, String message) {
                ToastUtils.showToast(AssetDownloadActivity.this, R.string.a1o);
            }
        }, null, null);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showPlaceholder() {
    }

    @Override
    public void showEmpty() {
    }
}

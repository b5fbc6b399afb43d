package com.veltatix.myvideo.downLoad;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import story.presenter.AspectRatioInfo;
import story.presenter.StickerManager;

/**
 * The page of more asset packages of one type ("asset.type", titled "title.id"): it lists the
 * packages the app has for that type. Packages from the server are not offered (the server is
 * not reachable), so the page only shows what is installed.
 */
public class AssetDownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int titleId = getIntent().getIntExtra("title.id", 0);
        if (titleId != 0) {
            setTitle(titleId);
        }
        int type = getIntent().getIntExtra("asset.type", 0);
        List<AspectRatioInfo> assets = StickerManager.getInstance().getAssetList(type, 63, 0);
        for (AspectRatioInfo asset : assets) {
            TextView row = new TextView(this);
            row.setText(asset.title.isEmpty() ? asset.key : asset.title);
            column.addView(row);
        }
        setContentView(column);
        setResult(RESULT_OK);
    }
}

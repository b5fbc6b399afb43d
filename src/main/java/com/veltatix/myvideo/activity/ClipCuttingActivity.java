/*
 * Runs a crop-then-export step for picked media. The picks become the main track of the shared
 * project, and the crop screen opens with the project's width, height and track 0. A confirmed
 * crop rebuilds the engine timeline before CompileActivity starts. The activity shows nothing
 * itself and finishes after any answer.
 */
package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.base.bean.MediaData;
import com.veltatix.engine.bean.TimelineData;
import com.veltatix.myvideo.activity.presenter.ClipCuttingPresenter;

import java.util.ArrayList;

import story.presenter.AppEngineHolder;
import story.presenter.Router;

/**
 * "Change ratio": the picked clip ("bundle.data") becomes the project, is cropped in the clip
 * cutting screen and, when the crop is confirmed, exported through CompileActivity.
 */
public class ClipCuttingActivity extends AppCompatActivity {
    private static final int REQUEST_CROP = 102;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the crop screen was already started by the first creation, so the project
        // is not rebuilt and no second request is sent.
        if (savedInstanceState != null) {
            return;
        }
        ArrayList<MediaData> media = getIntent().getParcelableArrayListExtra("bundle.data");
        new ClipCuttingPresenter().setMainTrackClips(media);
        NvsVideoResolution resolution = TimelineData.getInstance().getVideoResolution();
        // Without a resolution there is no size to give the crop screen, so the activity ends
        // here.
        if (resolution == null) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("timeline_width", resolution.imageWidth);
        bundle.putInt("timeline_height", resolution.imageHeight);
        bundle.putInt("track_index", 0);
        Router.getInstance().startForResult(this, MakeSameClipCuttingActivity.class, bundle, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            // The engine timeline is built again from the project as the crop left it, and the
            // entry extras are passed on unchanged.
            AppEngineHolder.getInstance().newTimeline();
            Intent intent = new Intent(this, CompileActivity.class);
            intent.putExtra("from_type", getIntent().getSerializableExtra("from_type"));
            intent.putExtra("ancestral", (Parcelable) getIntent().getParcelableExtra("ancestral"));
            startActivity(intent);
        }
        finish();
    }
}

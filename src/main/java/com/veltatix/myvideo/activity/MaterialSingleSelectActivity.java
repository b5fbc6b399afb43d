/*
 * Hosts the media picker as a one-pick screen. onCreate builds a bare container and puts a picker
 * fragment for the requested media type in it. The first pick returns the chosen media to the
 * caller as the result and closes the screen.
 */
package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.veltatix.myvideo.fragment.MaterialSelectFragment;

/**
 * Picks one local picture or video ("media.type": 1 videos, 2 pictures, else both) and returns it
 * as "bundle.data".
 */
public class MaterialSingleSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction below finds the container by this id, so the id must be set
        // before replace runs.
        container.setId(android.R.id.primary);
        setContentView(container);
        int mediaType = getIntent().getIntExtra("media.type", 0);
        MaterialSelectFragment fragment = MaterialSelectFragment.newInstance(mediaType, 1, data -> {
            setResult(RESULT_OK, new Intent().putExtra("bundle.data", data));
            finish();
        });
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }
}

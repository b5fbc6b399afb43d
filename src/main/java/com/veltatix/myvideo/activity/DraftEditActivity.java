package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.base.bean.MediaData;
import com.veltatix.engine.bean.TimelineData;
import com.veltatix.myvideo.activity.presenter.ClipCuttingPresenter;
import com.veltatix.myvideo.view.BottomContainer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.prime.story.android.R;
import story.presenter.AppEngineHolder;

/**
 * The free editor: the user's own clips ("bundle.data") or a saved draft ("draft_path", the
 * draft's json file or its folder) as the shared project, its timeline in a preview with play
 * and pause, the panel area (BottomContainer) and export through CompileActivity.
 */
public class DraftEditActivity extends AppCompatActivity {
    public static final String DRAFT_FILE = "draft.json";
    private NvsTimeline timeline;
    private ImageView playButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadProject(getIntent());
        timeline = AppEngineHolder.getInstance().newTimeline();
        setContentView(buildViews());
    }

    private void loadProject(Intent intent) {
        String draftPath = intent.getStringExtra("draft_path");
        if (!TextUtils.isEmpty(draftPath)) {
            File file = new File(draftPath);
            if (file.isDirectory()) file = new File(file, DRAFT_FILE);
            try {
                TimelineData.getInstance().fromDraftJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                finish();
            }
            return;
        }
        ArrayList<MediaData> media = intent.getParcelableArrayListExtra("bundle.data");
        new ClipCuttingPresenter().setMainTrackClips(media);
    }

    private View buildViews() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        ImageView back = new ImageView(this);
        back.setId(R.id.iv_back);
        back.setImageResource(R.drawable.editor_back);
        back.setOnClickListener(v -> finish());
        bar.addView(back);
        TextView export = new TextView(this);
        export.setId(R.id.tv_story_export);
        export.setText(R.string.editor_export);
        export.setGravity(Gravity.END);
        export.setOnClickListener(v -> export());
        bar.addView(export, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        column.addView(bar);

        FrameLayout preview = new FrameLayout(this);
        NvsLiveWindow liveWindow = new NvsLiveWindow(this);
        liveWindow.setId(R.id.live_window);
        liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT);
        preview.addView(liveWindow);
        playButton = new ImageView(this);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> togglePlay());
        preview.addView(playButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        column.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        BottomContainer container = new BottomContainer(this);
        container.setVisibility(View.GONE);
        column.addView(container);

        NvsStreamingContext context = NvsStreamingContext.getInstance();
        context.connectTimelineWithLiveWindow(timeline, liveWindow);
        context.seekTimeline(timeline, 0, 1, 0);
        return column;
    }

    private void togglePlay() {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (context.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            context.stop();
            playButton.setVisibility(View.VISIBLE);
        } else {
            long position = context.getTimelineCurrentPosition(timeline);
            context.playbackTimeline(timeline, position >= timeline.getDuration() ? 0 : position, -1, 1, true, 0);
            playButton.setVisibility(View.INVISIBLE);
        }
    }

    private void export() {
        NvsStreamingContext.getInstance().stop();
        Intent intent = new Intent(this, CompileActivity.class);
        intent.putExtra("from_type", getIntent().getSerializableExtra("from_type"));
        intent.putExtra("ancestral", (Parcelable) getIntent().getParcelableExtra("ancestral"));
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NvsStreamingContext.getInstance().stop();
        if (playButton != null) playButton.setVisibility(View.VISIBLE);
    }
}

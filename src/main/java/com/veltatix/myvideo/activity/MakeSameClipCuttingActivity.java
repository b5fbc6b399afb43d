/*
 * Lets the user adjust one clip of a template: video clips get a trim range, and other clips play
 * back while the user rotates and resizes the picture. initData passes the timeline size and track
 * index to the presenter and sets up its crop parameters. initView wires the buttons and adds the
 * CutVideoFragment that renders the clip and edits its transform, then waits for the first layout
 * before loading the trimmer. isVideoClip, decided in updateTrimmer, then sends every play, pause
 * and lifecycle call either to the trimmer or to the fragment. The rotation slider and the
 * fragment's transform update each other through listeners, and both read the crop parameters the
 * presenter holds.
 */
package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.base.model.BaseMvpActivity;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.myvideo.activity.presenter.ClipCuttingPresenter;
import com.veltatix.myvideo.player.view.CutVideoFragment;
import com.veltatix.myvideo.view.MYSeekBarView;
import com.veltatix.myvideo.view.MakeSameCuttingMenuView;
import com.garrilia.story.android.R;

import story.presenter.CutData;
import story.presenter.FragmentHost;
import story.presenter.Router;

/**
 * 同款模板的片段裁剪页：视频素材可修剪片段，其他素材可调整画面 .
 */
public final class MakeSameClipCuttingActivity extends BaseMvpActivity<ClipCuttingPresenter> implements FragmentHost {
    /**
     * Static instance of the member-less Companion holder; nothing in this class reads it.
     */
    public static final Companion companion = new Companion();

    /**
     * Defaults to true, so onResume and any other call that runs before updateTrimmer has checked
     * the file goes to the trimmer.
     */
    private boolean isVideoClip = true;
    /**
     * Assigned at the end of addCutFragment; the listeners read this field when they fire, so they
     * reach the fragment once it is set.
     */
    private CutVideoFragment cutFragment;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras fall back to 0 for width, height and track index.
        int timelineHeight = intent.getIntExtra("timeline_height", 0);
        int timelineWidth = intent.getIntExtra("timeline_width", 0);
        int index = intent.getIntExtra("track_index", 0);

        ClipCuttingPresenter cuttingPresenter = this.presenter;
        if (cuttingPresenter != null) {
            cuttingPresenter.init(timelineWidth, timelineHeight, index);
            CutData data = cuttingPresenter.getCropParams();
            if (data != null) {
                // The crop ratio is reset to 0 on entry, and every track other than index 0 is
                // also locked.
                data.setRatio(0);
                if (index != 0) {
                    data.setLocked(true);
                }
            }
        }

    }

    @Override
    protected void initView() {
        ((ImageView) this.findViewById(R.id.iv_crop_close)).setOnClickListener(onCloseClick());
        ((ImageView) this.findViewById(R.id.iv_crop_done)).setOnClickListener(onDoneClick());
        ((ImageView) this.findViewById(R.id.iv_video_state)).setSelected(false);
        ((ImageView) this.findViewById(R.id.iv_video_state)).setOnClickListener(onVideoStateClick());
        (((MakeSameCuttingMenuView) this.findViewById(R.id.make_same_trimmer)))
                .getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The listener removes itself first so it runs only once. By then the trimmer
                    // has been laid out, so the stored rotationZ can be shown on the slider and
                    // the clip loaded.
                    @Override
                    public void onGlobalLayout() {
                        (((MakeSameCuttingMenuView) MakeSameClipCuttingActivity.this.findViewById(
                                R.id.make_same_trimmer))).getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        ClipCuttingPresenter cuttingPresenter = MakeSameClipCuttingActivity.this.presenter;
                        CutData data = cuttingPresenter != null ? cuttingPresenter.getCropParams() : null;
                        if (data != null) {
                            (((MakeSameCuttingMenuView) MakeSameClipCuttingActivity.this.findViewById(
                                    R.id.make_same_trimmer))).setProgress(data.getTransform("rotationZ"));
                        }
                        MakeSameClipCuttingActivity.this.updateTrimmer();
                    }
                });
        addCutFragment();
        bindTrimmerListener();
    }

    /**
     * Does nothing if the fragment has not been created yet.
     */
    private void seekToStart() {
        CutVideoFragment fragment = this.cutFragment;
        if (fragment != null) fragment.seekTimeline(0L, 1);
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.u;
    }

    private View.OnClickListener onCloseClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                MakeSameClipCuttingActivity.this.finish();
            }
        };
    }

    private View.OnClickListener onDoneClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // Video clips commit the trim start chosen on the trimmer; any other clip commits
                // its crop and transform through confirmCrop.
                if (MakeSameClipCuttingActivity.this.isVideoClip) {
                    ClipCuttingPresenter cuttingPresenter = MakeSameClipCuttingActivity.this.presenter;
                    if (cuttingPresenter != null) {
                        // -1 表示未取到修剪起点
                        long trimIn = -1L;
                        MakeSameCuttingMenuView trimmer = (MakeSameCuttingMenuView) MakeSameClipCuttingActivity
                                .this.findViewById(R.id.make_same_trimmer);
                        if (trimmer != null) {
                            Long trimInMs = trimmer.getTrimInMs();
                            if (trimInMs != null) {
                                trimIn = trimInMs;
                            }
                        }

                        cuttingPresenter.trimClip(trimIn);
                    }
                } else {
                    ClipCuttingPresenter cuttingPresenter = MakeSameClipCuttingActivity.this.presenter;
                    if (cuttingPresenter != null) {
                        cuttingPresenter.confirmCrop();
                    }
                }
            }
        };
    }

    private View.OnClickListener onVideoStateClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // The state button is selected while nothing plays, so a tap on a selected button
                // starts playback and a tap on an unselected one pauses it. Video clips play
                // through the trimmer and other clips through the fragment.
                if (MakeSameClipCuttingActivity.this.isVideoClip) {
                    if (((ImageView) MakeSameClipCuttingActivity
                            .this.findViewById(R.id.iv_video_state)).isSelected()) {
                        MakeSameCuttingMenuView trimmer = (MakeSameCuttingMenuView) MakeSameClipCuttingActivity
                                .this.findViewById(R.id.make_same_trimmer);
                        if (trimmer != null) {
                            trimmer.startTrimmer();
                        }
                    } else {
                        MakeSameCuttingMenuView trimmer = (MakeSameCuttingMenuView) MakeSameClipCuttingActivity
                                .this.findViewById(R.id.make_same_trimmer);
                        if (trimmer != null) {
                            trimmer.pauseTrimmer();
                        }
                    }
                } else if (((ImageView) MakeSameClipCuttingActivity
                        .this.findViewById(R.id.iv_video_state)).isSelected()) {
                    CutVideoFragment fragment = MakeSameClipCuttingActivity.this.cutFragment;
                    if (fragment != null) {
                        fragment.startPlay();
                    }

                } else {
                    CutVideoFragment fragment = MakeSameClipCuttingActivity.this.cutFragment;
                    if (fragment != null) {
                        fragment.stopPlay();
                    }

                }
            }
        };
    }

    /**
     * Decides whether the selected clip is a video and prepares the matching controls; it does
     * nothing if the presenter, its timeline or its selected clip is missing.
     */
    private void updateTrimmer() {
        ClipCuttingPresenter cuttingPresenter = this.presenter;
        NvsTimeline timeline = cuttingPresenter != null ? cuttingPresenter.getTimeline() : null;
        if (timeline != null) {
            ClipCuttingPresenter clipPresenter = this.presenter;
            MeicamVideoClip selectMeicamVideoClip = clipPresenter != null ? clipPresenter.getSelectedClip() : null;
            if (selectMeicamVideoClip != null) {
                NvsAVFileInfo fileInfo = NvsStreamingContext.getInstance().getAVFileInfo(selectMeicamVideoClip.getFilePath());
                // Only a file whose info loads and reports type 0 counts as video; a file with no
                // readable info takes the non-video path.
                this.isVideoClip = fileInfo != null && fileInfo.getAVFileType() == 0;
                if (!this.isVideoClip) {
                    (((MakeSameCuttingMenuView) this.findViewById(R.id.make_same_trimmer))).setTrimmerVisible(8);
                    CutVideoFragment fragment = this.cutFragment;
                    if (fragment != null) {
                        fragment.startPlay();
                    }

                } else {
                    // Clip length on the timeline in milliseconds, out point minus in point, e.g.
                    // in 2,000,000 and out 7,000,000 µs give 5000.
                    long videoTime = (selectMeicamVideoClip.getOutPoint()
                            - selectMeicamVideoClip.getInPoint()) / (long) 1000;

                    (((MakeSameCuttingMenuView) this.findViewById(R.id.make_same_trimmer))).setTrimmerVisible(0);
                    MakeSameCuttingMenuView trimmer = (MakeSameCuttingMenuView) this.findViewById(R.id.make_same_trimmer);
                    // Timeline duration and the clip's trim start are converted to milliseconds as
                    // well, so every value passed to the trimmer uses one unit.
                    long duration = timeline.getDuration() / 1000L;
                    long trimIn = selectMeicamVideoClip.getTrimIn() / 1000L;
                    String filePath = selectMeicamVideoClip.getFilePath();
                    trimmer.loadVideo(timeline, videoTime, duration, trimIn, filePath);
                }
            }
        }
    }

    /**
     * Builds the fragment from the presenter's current crop parameters and timeline, adds it to
     * the container and connects its callbacks to the slider, the presenter and the play button.
     */
    public void addCutFragment() {
        CutVideoFragment fragment = CutVideoFragment.newInstance(0L);
        ClipCuttingPresenter cuttingPresenter = this.presenter;
        fragment.setCutData(cuttingPresenter != null ? cuttingPresenter.getCropParams() : null);
        cuttingPresenter = this.presenter;
        fragment.setTimeline(cuttingPresenter != null ? cuttingPresenter.getTimeline() : null);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Fragment fragmentToShow = fragment;
        transaction.add(cn.prime.story.android.R.id.jq, fragmentToShow).commit();
        this.getSupportFragmentManager().beginTransaction().show(fragmentToShow);
        fragment.setTransformListener(new CutVideoFragment.TransformListener() {
            @Override
            public void onTransformChanged(float scale, float rotation) {
                // Gestures on the fragment move the rotation slider, so both show the same angle.
                MakeSameCuttingMenuView trimmer = (MakeSameCuttingMenuView) MakeSameClipCuttingActivity.this.findViewById(R.id.make_same_trimmer);
                if (trimmer != null) {
                    trimmer.setProgress(rotation);
                }

            }

            @Override
            public void onSizeChanged(Point size) {
                ClipCuttingPresenter cuttingPresenter = MakeSameClipCuttingActivity.this.presenter;
                if (cuttingPresenter != null) {
                    // A size change is first folded into the presenter's crop parameters. The
                    // refreshed parameters are then passed back into the fragment so it uses the
                    // updated values.
                    cuttingPresenter.updateTransformFromPoint(size);
                }

                CutVideoFragment currentFragment = MakeSameClipCuttingActivity.this.cutFragment;
                if (currentFragment != null) {
                    cuttingPresenter = MakeSameClipCuttingActivity.this.presenter;
                    currentFragment.setCutData(cuttingPresenter != null ? cuttingPresenter.getCropParams() : null);
                }

            }
        });
        fragment.setPlayStateListener(new CutVideoFragment.PlayStateListener() {
            @Override
            public void onPlayStateChanged(int playbackState) {
                // 3 表示正在播放，未播放时按钮处于选中状态
                boolean isPlay = playbackState != 3;
                ((ImageView) MakeSameClipCuttingActivity.this.findViewById(R.id.iv_video_state)).setSelected(isPlay);
            }

            @Override
            public void onPlaybackEnd(NvsTimeline timeline) {
            }

            @Override
            public void onPlaybackStopped(NvsTimeline timeline) {
            }
        });
        // Once the fragment's view is ready it is prepared, its crop view's visibility is changed,
        // and playback is rewound to the start.
        fragment.setOnReadyListener(() -> {
            fragment.prepareView();
            fragment.setCropViewVisibility(8);
            MakeSameClipCuttingActivity.this.seekToStart();
        });
        this.cutFragment = fragment;
    }

    private void bindTrimmerListener() {
        MakeSameCuttingMenuView trimmer = (MakeSameCuttingMenuView) this.findViewById(R.id.make_same_trimmer);
        if (trimmer != null) {
            trimmer.setOnSeekBarListener(new MYSeekBarView.OnSeekBarListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags rotate the video, so the setProgress calls from
                    // onTransformChanged do not feed back into the fragment. Rotation is progress
                    // minus 45, e.g. 90 gives 45 and 0 gives -45.
                    if (fromUser) {
                        CutVideoFragment fragment = MakeSameClipCuttingActivity.this.cutFragment;
                        if (fragment != null) {
                            // 进度 45 对应不旋转
                            fragment.rotateVideo((float) (progress - 45));
                        }
                    }

                }

                @Override
                public void onStopTrackingTouch(int progress, String name) {
                }
            });
        }
    }

    /**
     * Returns null until addCutFragment has run.
     */
    @Override
    public CutVideoFragment getFragment() {
        return this.cutFragment;
    }

    /**
     * Reports success to the caller and closes this screen through the router.
     */
    @Override
    public void reset() {
        this.setResult(RESULT_OK);
        Router.getInstance().finishCurrent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player that isVideoClip selects, so nothing keeps playing while the screen is
        // paused.
        if (this.isVideoClip) {
            MakeSameCuttingMenuView trimmer = (MakeSameCuttingMenuView) this.findViewById(R.id.make_same_trimmer);
            if (trimmer != null) {
                trimmer.pauseTrimmer();
            }
        } else {
            CutVideoFragment fragment = this.cutFragment;
            if (fragment != null) {
                fragment.stopPlay();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player that onPause paused.
        if (this.isVideoClip) {
            MakeSameCuttingMenuView trimmer = (MakeSameCuttingMenuView) this.findViewById(R.id.make_same_trimmer);
            if (trimmer != null) {
                trimmer.startTrimmer();
            }
        } else {
            CutVideoFragment fragment = this.cutFragment;
            if (fragment != null) {
                fragment.startPlay();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The trimmer is stopped only for video clips; the fragment's playback is stopped in both
        // cases.
        if (this.isVideoClip) {
            MakeSameCuttingMenuView trimmer = (MakeSameCuttingMenuView) this.findViewById(R.id.make_same_trimmer);
            if (trimmer != null) {
                trimmer.stopTrimmer();
            }
        }

        CutVideoFragment fragment = this.cutFragment;
        if (fragment != null) {
            fragment.stopPlay();
        }

    }

    /**
     * Has no members, and its private constructor leaves the static companion field as the only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}

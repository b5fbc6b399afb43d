/*
 * Renders the shared timeline to a video file in the camera directory and reports progress and the
 * result to the ResultView. initCompiler must be called before the other methods, because it
 * fetches the streaming context and timeline and installs the compile callbacks. The compiling
 * flag is set only when compileTimeline starts and cleared in onCompileDone. It decides whether
 * lifecycle events pause, resume or stop a running compile. onDestroy removes both callbacks.
 */
package com.veltatix.myvideo.activity.presenter;

import android.graphics.Bitmap;

import cn.prime.story.android.R;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.base.model.Presenter;
import com.veltatix.base.utils.MediaScanUtils;
import com.veltatix.engine.bean.TimelineData;
import com.veltatix.engine.bean.TimelineDataUtil;

import java.io.File;
import java.util.Hashtable;

import story.presenter.AppContext;
import story.presenter.AppEngineHolder;
import story.presenter.ResultView;
import story.presenter.ToastUtils;
import story.presenter.VideoPathsKt;

public class CompilePresenter extends Presenter<ResultView> {
    private NvsStreamingContext streamingContext;

    private NvsTimeline timeline;
    private int targetHeight = 720;
    //宿主是否处于编译状态
    private boolean compiling = false;

    private String outputPath; // 保存路径
    private Hashtable<String, Object> compileConfigs;

    @Override
    public void onResume() {
        super.onResume();
        if (compiling) {
            streamingContext.resumeCompiling();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (compiling) {
            streamingContext.pauseCompiling();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compiling) {
            stopCompile();
        }
        if (streamingContext != null) {
            streamingContext.setCompileCallback(null);
            streamingContext.setCompileCallback2(null);
        }
    }

    /**
     * The compile configuration table starts empty. It is handed to the engine on each start and
     * set back to null after a failure or a stop.
     */
    public void initCompiler() {
        streamingContext = AppEngineHolder.getInstance().getStreamingContext();
        timeline = AppEngineHolder.getInstance().getTimeline();
        compileConfigs = new Hashtable<>(2);

        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                if (getView() != null) {
                    getView().showCount(progress);
                }
            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                // Once compiling finishes, the output is passed to the media scanner as video/mp4,
                // but only if the file exists.
                if (outputPath == null)
                    return;

                File file = new File(outputPath);
                if (file.exists()) {
                    MediaScanUtils.scanFile(outputPath, "video/mp4");
                }
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                ToastUtils.show(AppContext.getApp(), R.string.eh);
            }
        });
        streamingContext.setCompileCallback2((timeline, success) -> onCompileDone(timeline, success));
    }

    /**
     * On failure the configurations are cleared; on success a toast is shown. In both cases the
     * view gets the output path with a failure flag, and compiling is cleared.
     */
    private void onCompileDone(NvsTimeline timeline, boolean success) {
        if (!success) {
            streamingContext.setCompileConfigurations(null);
        } else {
            ToastUtils.show(AppContext.getApp(), R.string.eg);
        }

        if (getView() != null && outputPath != null) {
            getView().showResult(!success, outputPath);
        }

        compiling = false;
    }

    /**
     * The screenshot takes the first frame as the cover
     *
     * @return
     */
    public Bitmap getCoverBitmap() {
        return streamingContext.grabImageFromTimeline(timeline, 0, new NvsRational(1, 3));
    }

    public float getAspectRatio() {
        return TimelineDataUtil.getTemplateAspectRatio();
    }

    /**
     * Returns early when there is no timeline (with a toast) or when the engine state is neither 0
     * nor 4. Any existing file with the generated name is deleted first. The output height is
     * derived from the 720 target and the make ratio. The whole timeline, from 0 to its duration,
     * is compiled. The view is closed and compiling is set only when compileTimeline returns true.
     */
    public void startCompile() {
        if (timeline == null) {
            ToastUtils.show(AppContext.getContext(), R.string.h0);
            return;
        }

        int state = streamingContext.getStreamingEngineState();
        if (state != 0 && state != 4) {
            return;
        }

        File file = new File(VideoPathsKt.getCameraDirectory(), VideoPathsKt.generateVideoName(null));
        if (file.exists()) {
            file.delete();
        }
        outputPath = file.getAbsolutePath();
        streamingContext.setCompileConfigurations(compileConfigs);

        int customHeight = TimelineDataUtil.getCustomHeight(targetHeight, TimelineData.getInstance().getMakeRatio());//影片的长宽比用于适配编译的分辨率
        streamingContext.setCustomCompileVideoHeight(customHeight);
        int flag = 32;

        if (streamingContext.compileTimeline(timeline,
                0,
                timeline.getDuration(),
                outputPath,
                256,
                2,
                flag)) {
            if (getView() != null) {
                getView().close();
            }
            compiling = true;
        }
    }

    /**
     * 停止编译
     */
    public void stopCompile() {
        // Acts only in engine state 5; in any other state the engine is left untouched.
        if (streamingContext.getStreamingEngineState() == 5) {
            streamingContext.stop();
            streamingContext.setCompileConfigurations(null);
        }
    }
}

/*
 * Music-editing panel for a template story: it inflates a layout with replace, volume and reset
 * buttons and a waveform view, and edits one working audio clip shared with a MakeSameTimeline
 * engine. setTimelineAndEngine must run first; it binds the timeline, the engine, the working clip
 * and a clone of it kept as the reset target. Until then, clip edits are skipped and engine calls
 * are skipped or receive null fields. Dragging the waveform start, changeMusic, changeVolume and
 * reset each change the working clip in place and then push it to the engine.
 * onMusicChangeToRePlay receives false when a drag begins and true after a drag or a reset, and
 * onMusicVolumeSelect receives the current volume.
 */
package com.garrilia.story.vieka.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.widget.StoryMusicWaveView;

import defPackage.MusicSelectActivity;

import story.presenter.BuildConfig;
import story.presenter.ClickGuard;
import story.presenter.MakeSameTimeline;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MakeSameStoryEditMusicView extends FrameLayout
{
    public static final MakeSameStoryEditMusicView.Companion Companion = new MakeSameStoryEditMusicView.Companion(null);
    /**
     * Gates every Log.d call in this class.
     */
    private static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Working clip from the engine's findMusicClip; every edit mutates this one object, and the
     * engine is handed this reference.
     */
    private MeicamAudioClip audioClip;
    private MakeSameTimeline makeSameEngine;
    private Function1<? super Boolean, Unit> onMusicChangeToRePlay;
    private Function1<? super Float, Unit> onMusicVolumeSelect;
    /**
     * Clone made at first bind, before any edit; reset copies it back, and changeMusic reuses its
     * volume.
     */
    private MeicamAudioClip originalAudioClip;
    private NvsTimeline timeline;

    public MakeSameStoryEditMusicView(Context context, AttributeSet attrs)
    {
        // Mask 4 makes the bridge constructor replace defStyleAttr with 0 while keeping attrs.
        this(context, attrs, 0, 4, null);
    }

    public MakeSameStoryEditMusicView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflating into this view attaches the layout, so the findViewById calls that wire the
        // three buttons and the waveform callbacks can find their children.
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.hj, this);
        ((LinearLayout)this.findViewById(com.garrilia.story.android.R.id.fl_replace)).setOnClickListener(clickedView -> onReplaceClick(context, clickedView));
        ((LinearLayout)this.findViewById(com.garrilia.story.android.R.id.fl_volume)).setOnClickListener(clickedView -> onVolumeClick(this, clickedView));
        ((LinearLayout)this.findViewById(com.garrilia.story.android.R.id.fl_reset)).setOnClickListener(clickedView -> onResetClick(this, clickedView));
        ((StoryMusicWaveView)this.findViewById(com.garrilia.story.android.R.id.music_wave_view)).setOnStartMusicChangeTime((Function0)(new StartTimeCallback()));
        ((StoryMusicWaveView)this.findViewById(com.garrilia.story.android.R.id.music_wave_view)).setOnStartMusicChanged((Function1)(new StartTimeAndDurationCallback()));
    }

    // Default-argument bridge: bit 2 drops attrs, bit 4 drops defStyleAttr.
    public MakeSameStoryEditMusicView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker)
    {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Sets where playback starts inside the music file while keeping the clip's length on the
     * timeline unchanged.
     */
    private final void applyTrimRange(float startTimeSec)
    {
        String tag;
        if(DEBUG)
        {
            tag = "story_edit_music";
            StringBuilder message = new StringBuilder();
            message.append("startTimeSec:");
            message.append(startTimeSec);
            Log.d(tag, message.toString());
        }

        // The drag event is logged even when no clip is bound yet.
        EventLogKt.logClick$default("music", (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, "drag", (String)null, (Integer)null, (String)null, (String)null, 7166, (Object)null);
        MeicamAudioClip clip = this.audioClip;
        if(clip != null)
        {
            // Seconds become microseconds in float arithmetic; for example, 2.5 s gives trimIn
            // 2,500,000.
            clip.setTrimIn((long)(startTimeSec * (float)1000000));
            // trimOut = trimIn + (outPoint - inPoint), so the trimmed length always equals the
            // clip's span; with inPoint 0 and outPoint 10,000,000 that 2.5 s start gives trimOut
            // 12,500,000.
            clip.setTrimOut(clip.getTrimIn() + clip.getOutPoint() - clip.getInPoint());
            MakeSameTimeline engine = this.makeSameEngine;
            if(engine != null)
            {
                engine.changeAudioTrim(this.timeline, this.audioClip);
            }

            if(DEBUG)
            {
                tag = "story_edit_music";
                StringBuilder message = new StringBuilder();
                message.append("changeMusicTimeRange trimIn:");
                message.append(clip.getTrimIn());
                message.append(",trimOut:");
                message.append(clip.getTrimOut());
                message.append(",absTrim:");
                message.append(clip.getTrimOut() - clip.getTrimIn());
                message.append(",absPoint:");
                message.append(clip.getOutPoint() - clip.getInPoint());
                Log.d(tag, message.toString());
            }
        }

    }

    // Only audio types 101 and 102 carry a draw text.
    private final String resolveDrawText(int audioType, String drawText)
    {
        String result;
        // Any other type yields "", and so does a null text for types 101 and 102, so callers
        // never pass null to the waveform; for example, type 100 with "abc" gives "".
        if(audioType != 101 && audioType != 102)
        {
            result = "";
        }
        else if(drawText == null)
        {
            result = "";
        }
        else
        {
            result = drawText;
        }

        return result;
    }

    private final void restoreOriginalClip()
    {
        // With no snapshot, which means the view was never bound, reset does nothing.
        MeicamAudioClip originAudio = this.originalAudioClip;
        if(originAudio != null)
        {
            MeicamAudioClip currentClip = this.audioClip;
            String currentPath;
            if(currentClip == null)
            {
                currentPath = null;
            }
            else
            {
                currentPath = currentClip.getFilePath();
            }

            // Only file paths are compared: if the same file is still loaded, trim and volume
            // edits are kept and no replay is requested.
            if(Intrinsics.areEqual((Object)currentPath, (Object)originAudio.getFilePath()))
            {
                if(DEBUG)
                {
                    Log.d("story_edit_music", "同一首音频 return");
                }
            }
            else
            {
                MeicamAudioClip clip = this.audioClip;
                if(clip != null)
                {
                    // Copies the snapshot into the existing working object instead of replacing
                    // the field, so the object already handed to the engine stays the one in use.
                    clip.assign(originAudio);
                }

                StoryMusicWaveView waveView = (StoryMusicWaveView)this.findViewById(com.garrilia.story.android.R.id.music_wave_view);
                String filePath = originAudio.getFilePath();
                Intrinsics.checkNotNullExpressionValue(filePath, "filePath");
                NvsTimeline currentTimeline = this.timeline;
                long duration;
                if(currentTimeline == null)
                {
                    // With no timeline, the waveform gets a duration of 0.
                    duration = 0L;
                }
                else
                {
                    duration = currentTimeline.getDuration();
                }

                String drawText = this.resolveDrawText(originAudio.getAudioType(), originAudio.getDrawText());
                long trimIn = originAudio.getTrimIn();
                long inPoint = originAudio.getInPoint();
                long outPoint = originAudio.getOutPoint();
                // Redraws the waveform with the snapshot's trim-in and in/out points so it matches
                // the restored clip.
                waveView.setAudioData(filePath, duration, drawText, trimIn, inPoint, outPoint);
                MakeSameTimeline engine = this.makeSameEngine;
                if(engine != null)
                {
                    // Rebinds the restored clip so the engine plays the original file again.
                    engine.bindAudioClip(this.timeline, this.audioClip);
                }

                Function1<Boolean, Unit> callback = this.getOnMusicChangeToRePlay();
                if(callback != null)
                {
                    callback.invoke(true);
                }
            }
        }

    }

    /**
     * Static entry used by StartTimeAndDurationCallback to reach the private trim method.
     */
    public static final void onMusicDragged(MakeSameStoryEditMusicView view, float startTimeSec)
    {
        view.applyTrimRange(startTimeSec);
    }

    private static final void onReplaceClick(Context context, View view)
    {
        Intrinsics.checkNotNullParameter(context, "$context");
        // ClickGuard.canClick() filters repeated taps here and in the other two button handlers.
        if(ClickGuard.canClick())
        {
            EventLogKt.logClick$default("music", (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, "replace", (String)null, (Integer)null, (String)null, (String)null, 7166, (Object)null);
            // Stops playback on the shared streaming context before the music picker opens.
            NvsStreamingContext.getInstance().stop();
            // The context is cast to Activity, so this view must be created with an Activity
            // context or this click throws ClassCastException.
            MusicSelectActivity.Companion.startActivityForResultDefault(MusicSelectActivity.Companion, (Activity)context, 0, 2, (Object)null);
        }

    }

    private static final void onResetClick(MakeSameStoryEditMusicView view, View clickedView)
    {
        Intrinsics.checkNotNullParameter(view, "this$0");
        if(ClickGuard.canClick())
        {
            EventLogKt.logClick$default("music", (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, "restore", (String)null, (Integer)null, (String)null, (String)null, 7166, (Object)null);
            view.restoreOriginalClip();
        }

    }

    private static final void onVolumeClick(MakeSameStoryEditMusicView view, View clickedView)
    {
        Intrinsics.checkNotNullParameter(view, "this$0");
        if(ClickGuard.canClick())
        {
            EventLogKt.logClick$default("music", (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, "volume", (String)null, (Integer)null, (String)null, (String)null, 7166, (Object)null);
            // Without a bound clip the tap is logged but no volume is reported.
            MeicamAudioClip clip = view.audioClip;
            if(clip == null)
            {
                return;
            }

            Function1<Float, Unit> callback = view.getOnMusicVolumeSelect();
            if(callback != null)
            {
                callback.invoke(clip.getVolume());
            }
        }

    }

    public final Function1<Boolean, Unit> getOnMusicChangeToRePlay()
    {
        return (Function1<Boolean, Unit>)this.onMusicChangeToRePlay;
    }

    public final Function1<Float, Unit> getOnMusicVolumeSelect()
    {
        return (Function1<Float, Unit>)this.onMusicVolumeSelect;
    }

    public final void setOnMusicChangeToRePlay(Function1<? super Boolean, Unit> listener)
    {
        this.onMusicChangeToRePlay = listener;
    }

    public final void setOnMusicVolumeSelect(Function1<? super Float, Unit> listener)
    {
        this.onMusicVolumeSelect = listener;
    }

    public final void setProgress(long progress)
    {
        // Null-checked, so calling this before the layout has its waveform view is a no-op.
        StoryMusicWaveView waveView = (StoryMusicWaveView)this.findViewById(com.garrilia.story.android.R.id.music_wave_view);
        if(waveView != null)
        {
            waveView.setProgress(progress);
        }
    }

    public final void setTimelineAndEngine(NvsTimeline timeline, MakeSameTimeline makeSameEngine)
    {
        Intrinsics.checkNotNullParameter(timeline, "timeline");
        Intrinsics.checkNotNullParameter(makeSameEngine, "makeSameEngine");
        // Timeline and engine are kept from the first call only; later calls do not replace them.
        if(this.timeline == null)
        {
            this.timeline = timeline;
        }

        if(this.makeSameEngine == null)
        {
            this.makeSameEngine = makeSameEngine;
        }

        String tag = "story_edit_music";
        if(DEBUG)
        {
            StringBuilder message = new StringBuilder();
            message.append("setTimelineHelperAndDataContainer music:");
            message.append(this.audioClip);
            Log.d(tag, message.toString());
        }

        // Runs on every call on the engine passed in, but the result is used only when no clip is
        // bound yet.
        MeicamAudioClip musicClip = makeSameEngine.findMusicClip();
        if(this.audioClip == null)
        {
            this.audioClip = musicClip;
            // The clip found here is dereferenced, so findMusicClip must not return null on the
            // first call.
            this.originalAudioClip = (MeicamAudioClip)musicClip.clone();
            MeicamAudioClip clip = this.audioClip;
            if(clip != null)
            {
                StoryMusicWaveView waveView = (StoryMusicWaveView)this.findViewById(com.garrilia.story.android.R.id.music_wave_view);
                String filePath = clip.getFilePath();
                Intrinsics.checkNotNullExpressionValue(filePath, "filePath");
                String drawText = this.resolveDrawText(clip.getAudioType(), clip.getDrawText());
                // Loads the waveform from the freshly bound clip with the passed timeline's
                // duration.
                waveView.setAudioData(filePath, timeline.getDuration(), drawText, clip.getTrimIn(), clip.getInPoint(), clip.getOutPoint());
            }
        }

        if(this.audioClip != null)
        {
            StoryMusicWaveView waveView = (StoryMusicWaveView)this.findViewById(com.garrilia.story.android.R.id.music_wave_view);
            if(waveView != null)
            {
                // Moves the waveform playhead to the current playback position of the timeline
                // passed in, not the stored one.
                waveView.setProgress(NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline));
            }
        }

    }

    /**
     * Swaps in a new music file while keeping the clip's in/out points on the timeline; does
     * nothing to the clip if none is bound.
     */
    public final void changeMusic(String musicPath, String drawText, int audioType)
    {
        Intrinsics.checkNotNullParameter(musicPath, "musicPath");
        MeicamAudioClip clip = this.audioClip;
        if(clip != null)
        {
            NvsTimeline currentTimeline = this.timeline;
            long duration;
            if(currentTimeline == null)
            {
                duration = 0L;
            }
            else
            {
                duration = currentTimeline.getDuration();
            }

            StoryMusicWaveView waveView = (StoryMusicWaveView)this.findViewById(com.garrilia.story.android.R.id.music_wave_view);
            Intrinsics.checkNotNullExpressionValue(waveView, "music_wave_view");
            // The waveform is given the new path with trim-in 0 and the clip's existing in/out
            // points.
            StoryMusicWaveView.setAudioDataWithDefaults(waveView, musicPath, duration, drawText, 0L, clip.getInPoint(), clip.getOutPoint(), 8, (Object)null);
            // Read after the waveform has the new path, then stored as the clip's original
            // duration.
            long audioDuration = ((StoryMusicWaveView)this.findViewById(com.garrilia.story.android.R.id.music_wave_view)).getAudioDuration();
            clip.setFilePath(musicPath);
            clip.setDrawText(drawText);
            clip.setAudioType(audioType);
            MeicamAudioClip originAudio = this.originalAudioClip;
            float volume;
            if(originAudio == null)
            {
                // Falls back to 0.7 only without a snapshot; otherwise the snapshot's volume is
                // used, so a replaced track drops any earlier volume change.
                volume = 0.7F;
            }
            else
            {
                volume = originAudio.getVolume();
            }

            clip.setVolume(volume);
            // New music starts from its beginning; with inPoint 0 and outPoint 15,000,000 the next
            // line sets trimOut to 15,000,000.
            clip.setTrimIn(0L);
            clip.setTrimOut(clip.getTrimIn() + clip.getOutPoint() - clip.getInPoint());
            clip.setOriginalDuring(audioDuration);
            if(DEBUG)
            {
                String tag = "story_edit_music";
                StringBuilder message = new StringBuilder();
                message.append("changeMusic duration:");
                message.append(duration);
                message.append(",audioDuration:");
                message.append(audioDuration);
                message.append(",trimOut:");
                message.append(clip.getTrimOut());
                Log.d(tag, message.toString());
            }
        }

        MakeSameTimeline engine = this.makeSameEngine;
        if(engine != null)
        {
            // Runs even when no clip is bound, passing the null fields to the engine.
            engine.bindAudioClip(this.timeline, this.audioClip);
        }

    }

    public final void changeVolume(float volume)
    {
        MeicamAudioClip clip = this.audioClip;
        if(clip != null)
        {
            clip.setVolume(volume);
        }

        MakeSameTimeline engine = this.makeSameEngine;
        if(engine != null)
        {
            // The engine is asked to apply the volume even when no clip is bound.
            engine.changeAudioVolume(this.timeline, this.audioClip);
        }

    }

    /**
     * Holds no members; it only exists as the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Receives the new start position of the music in microseconds.
    final class StartTimeAndDurationCallback extends Lambda implements Function1 {
        StartTimeAndDurationCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object startTimeUs) {
            // The waveform reports the position as a boxed Number, which is unboxed to a long.
            this.onStartChanged(((Number)startTimeUs).longValue());
            return Unit.INSTANCE;
        }

        public final void onStartChanged(long startTimeUs) {
            // Microseconds become seconds for applyTrimRange, which multiplies them back; for
            // example, 2,500,000 µs gives 2.5.
            MakeSameStoryEditMusicView.onMusicDragged(MakeSameStoryEditMusicView.this, startTimeUs / 1E06F);
            Function1<Boolean, Unit> callback = MakeSameStoryEditMusicView.this.getOnMusicChangeToRePlay();
            if(callback != null) {
                // true is sent only after the new trim has been pushed to the engine.
                callback.invoke(true);
            }

        }
    }

    /**
     * Fired by the waveform when a start-time drag begins; it sends false so the host can pause
     * before the trim changes.
     */
    final class StartTimeCallback extends Lambda implements Function0 {
        StartTimeCallback() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.onChangeStarted();
            return Unit.INSTANCE;
        }

        public final void onChangeStarted() {
            Function1<Boolean, Unit> callback = MakeSameStoryEditMusicView.this.getOnMusicChangeToRePlay();
            if(callback != null) {
                callback.invoke(false);
            }

        }
    }
}

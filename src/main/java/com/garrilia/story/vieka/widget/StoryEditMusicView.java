/*
 * Edits the background music of a story timeline through a panel of replace, volume, reset and
 * loop controls, plus a waveform for picking where the music starts. bindTimeline must run first.
 * It takes the music from the editor or makes a default, snapshots it into originalMusic, and
 * stores the timeline and builder that later edits go through. Edits change the shared music
 * object in place and then call the builder (replaceMusic, setMusicLoop, updateMusicVolume,
 * updateMusicTrimInOut) so the timeline follows. Restarts are requested from the host through the
 * replay callback: false when a drag begins, true once a change has been applied.
 */
package com.garrilia.story.vieka.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.garrilia.story.android.R.id;
import com.garrilia.story.bean.Duration;
import com.garrilia.story.bean.Music;
import com.garrilia.story.bean.Start;
import com.garrilia.story.bean.StoryTemplate;
import com.garrilia.story.bean.TimeRange;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.vieka.util.StoryEditorBase;
import com.garrilia.story.vieka.util.StoryTimelineBuilder;
import com.garrilia.story.widget.StoryMusicWaveView;

import defPackage.MusicSelectActivity;

import story.presenter.BuildConfig;
import story.presenter.ClickGuard;
import kotlin.collections.CollectionsKt;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StoryEditMusicView extends FrameLayout {
    public static final Companion Companion = new Companion();
    /**
     * Working music being edited. It is the same object returned by the editor, or placed on the
     * template, in bindTimeline, so in-place edits here change it there too.
     */
    private Music music;
    /**
     * Snapshot taken at the first bind with its own Start and Duration objects. Drags and music
     * changes that mutate music's time range therefore leave it intact for reset.
     */
    private Music originalMusic;
    /**
     * Set once by bindTimeline; once it is non-null, later bindTimeline calls return immediately.
     */
    private NvsTimeline timeline;
    private StoryTimelineBuilder timelineHelper;
    /**
     * Host callback asked to restart playback. It receives false when a waveform drag begins and
     * true after a change has been applied.
     */
    private Function1<? super Boolean, Unit> musicChangeToRePlay;
    /**
     * Host callback handed the current volume when the volume button is tapped.
     */
    private Function1<? super Float, Unit> musicVolumeSelect;
    private static final boolean DEBUG = BuildConfig.DEBUG;

    // Default-argument constructor: bit 2 of mask drops attrs, bit 4 drops defStyleAttr
    public StoryEditMusicView(final Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public StoryEditMusicView(final Context context, AttributeSet attrs) {
        // Passing mask 4 makes the default-argument constructor replace defStyleAttr with 0 while
        // keeping attrs.
        this(context,  attrs, 0, 4, null);
    }

    public StoryEditMusicView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before the lookups below, which would find no children otherwise.
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.hj, this);
        
        ((LinearLayout) findViewById(id.fl_replace)).setOnClickListener(v -> onReplaceClick(context, v));
        ((LinearLayout) findViewById(id.fl_volume)).setOnClickListener(v -> onVolumeClick(this, v));
        ((LinearLayout) findViewById(id.fl_reset)).setOnClickListener(v -> onResetClick(this,  v));
        ((ConstraintLayout) findViewById(id.fl_loop)).setOnClickListener(v -> onLoopClick(this, v));
        
        ((StoryMusicWaveView) findViewById(id.music_wave_view)).setOnStartMusicChangeTime(() -> {
            //notify rePlay
            Function1<Boolean, Unit> onMusicChangeToRePlay = getOnMusicChangeToRePlay();
            if (onMusicChangeToRePlay != null) {
                // False signals that a drag has started, before any start change is applied.
                onMusicChangeToRePlay.invoke(false);
            }
            return Unit.INSTANCE;
        });
        ((StoryMusicWaveView) findViewById(id.music_wave_view)).setOnStartMusicChanged(
                (start) -> {
                    // The waveform reports the new start in microseconds, and dividing by
                    // 1,000,000 gives seconds: 2,250,000 becomes 2.25 s. The trim is updated
                    // before the replay request so playback restarts from the new start.
                    dragStartTime(start / 1000000f);
                    Function1<Boolean, Unit> onMusicChangeToRePlay = getOnMusicChangeToRePlay();
                    if (onMusicChangeToRePlay != null) {
                        onMusicChangeToRePlay.invoke(true);
                    }
                    return Unit.INSTANCE;
                }
        );
        
    }

    public final Function1<Boolean, Unit> getOnMusicChangeToRePlay() {
        return (Function1<Boolean, Unit>) this.musicChangeToRePlay;
    }

    public final void setOnMusicChangeToRePlay(final Function1<? super Boolean, Unit> musicChangeToRePlay) {
        this.musicChangeToRePlay = musicChangeToRePlay;
    }

    public final Function1<Float, Unit> getOnMusicVolumeSelect() {
        return (Function1<Float, Unit>) this.musicVolumeSelect;
    }

    public final void setOnMusicVolumeSelect(final Function1<? super Float, Unit> musicVolumeSelect) {
        this.musicVolumeSelect = musicVolumeSelect;
    }

    /**
     * The view's context must be an Activity, or the cast below fails. Playback is stopped before
     * the music picker opens.
     */
    private static final void onReplaceClick(final Context context, final View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
    
        EventLogKt.logClick("music", null, null, null, null, null, null, null, null, null, "replace", null, null, null, null, 7166, null);
        NvsStreamingContext.getInstance().stop();
        MusicSelectActivity.Companion.startActivityForResultDefault(MusicSelectActivity.Companion, (Activity) context, 0, 2, null);
    }

    private static final void onVolumeClick(final StoryEditMusicView this$0, final View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
    
        EventLogKt.logClick("music", null, null, null, null, null, null, null, null, null, "volume", null, null, null, null, 7166, null);
        final Music music = this$0.music;
        // Nothing more happens until bindTimeline has set music, though the click is still logged.
        if (music == null) {
            return;
        }
        final Function1<Float, Unit> onMusicVolumeSelect = this$0.getOnMusicVolumeSelect();
        if (onMusicVolumeSelect != null) {
            // This only reports the current volume; the view changes volume solely in setVolume.
            onMusicVolumeSelect.invoke(Float.valueOf(music.getVolume()));
        }
    }

    private static final void onResetClick(final StoryEditMusicView this$0, final View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        EventLogKt.logClick("music", null, null, null, null, null, null, null, null, null, "restore", null, null, null, null, 7166, null);
        // Reset restores originalMusic; applyOriginalMusic shows when it leaves things unchanged.
        this$0.applyOriginalMusic();
    }

    private static final void onLoopClick(final StoryEditMusicView this$0, final View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        ((ConstraintLayout) this$0.findViewById(id.fl_loop)).setSelected(!((ConstraintLayout) this$0.findViewById(id.fl_loop)).isSelected());
        // The new state is read back from the view so the model, waveform and builder follow the
        // toggle.
        this$0.loopMusic(((ConstraintLayout) this$0.findViewById(id.fl_loop)).isSelected());
        final ImageView imageView = (ImageView) this$0.findViewById(id.iv_music_loop_check);
        // 0 and 8 are View.VISIBLE and View.GONE, so the check mark shows only while looping.
        imageView.setVisibility(((ConstraintLayout) this$0.findViewById(id.fl_loop)).isSelected() ? 0 : 8);
        final Function1<Boolean, Unit> onMusicChangeToRePlay = this$0.getOnMusicChangeToRePlay();
        if (onMusicChangeToRePlay != null) {
            onMusicChangeToRePlay.invoke(true);
        }
    }

    public final void bindTimeline(final NvsTimeline timeline, final StoryTimelineBuilder timelineHelper, final StoryEditorBase storyEditorBase) {
        // Only the first call binds; later calls return without refreshing music or progress.
        if (this.timeline != null) {
            return;
        }
        this.timeline = timeline;
        this.timelineHelper = timelineHelper;
        if (DEBUG) {
            Log.d("story_edit_music", "setTimelineHelperAndDataContainer music:" + this.music);
        }
        Music music;
        // Falls back to an empty default music and stores it on the template when one exists, so
        // the template holds the same object this view edits.
        if ((music = storyEditorBase.getMusic()) == null) {
            music = this.createDefaultMusic();
            final StoryTemplate storyTemplate = storyEditorBase.getStoryTemplate();
            if (storyTemplate != null) {
                storyTemplate.setMusic(music);
            }
        }
        if (this.music == null) {
            this.music = music;
            if (music != null) {
                final int durationTimeScale = music.getTimeRange().getDuration().getTimeScale();
                final int durationValue = music.getTimeRange().getDuration().getValue();
                final int startTimeScale = music.getTimeRange().getStart().getTimeScale();
                final int startValue = music.getTimeRange().getStart().getValue();
                // Fresh Start and Duration objects keep the snapshot independent of the time range
                // that later edits mutate.
                final TimeRange timeRange = new TimeRange(new Duration(durationTimeScale, durationValue), new Start(startTimeScale, startValue));
                this.originalMusic = new Music(music.getBeatTimes(), music.getName(), timeRange, music.getVolume(), music.getDisplayName(), music.getMusicType(), music.isLoop());
                // Converts the start to microseconds: value 300 at timescale 600 is 0.5 s, which
                // becomes 500,000.
                final float startSec = timeRange.getStart().getValue() / (float)timeRange.getStart().getTimeScale();
                // microseconds per second
                final int microsPerSecond = 1000000;
                final float startUs = startSec * microsPerSecond;
                final StoryMusicWaveView storyMusicWaveView = (StoryMusicWaveView) this.findViewById(id.music_wave_view);
                final String name = music.getName();
                final long duration = timeline.getDuration();
                final String displayName = music.getDisplayName();
                StoryMusicWaveView.setAudioDataWithDefaults(storyMusicWaveView, name, duration, displayName, (long) startUs, 0L, 0L, 48, null);
                ((StoryMusicWaveView) this.findViewById(id.music_wave_view)).setWaveAnimating(music.isLoop());
                // Loop state and whether looping is offered come from the music length in
                // microseconds, compared with the timeline duration. For example, value 9000 at
                // timescale 600 gives 15 s, or 15,000,000.
                this.updateLoopState(music.isLoop(), (long) (timeRange.getDuration().getValue() / (float) timeRange.getDuration().getTimeScale() * microsPerSecond), timeline.getDuration());
            }
        
        }
        if (this.music != null) {
            final StoryMusicWaveView storyMusicWaveView = (StoryMusicWaveView) this.findViewById(id.music_wave_view);
            if (storyMusicWaveView != null) {
                // Moves the waveform cursor to the streaming context's current position in this
                // timeline.
                storyMusicWaveView.setProgress(NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline));
            }
        }
    }

    private final void applyOriginalMusic() {
        final Music originalMusic = this.originalMusic;
        if (originalMusic == null) {
            return;
        }
        final Music music = this.music;
        // When the name already matches the original, nothing is restored, so a changed start,
        // volume or loop on the same track stays as it is.
        if (Objects.equals((music == null) ? null : music.getName(), originalMusic.getName())) {
            if (DEBUG) {
                Log.d("story_edit_music", "\u540c\u4e00\u9996\u97f3\u9891 return");
            }
        }
        else {
            // Copies each field onto the existing music object rather than replacing it, so every
            // holder of that reference sees the reset.
            final Music nameTarget = this.music;
            if (nameTarget != null) {
                nameTarget.setName(originalMusic.getName());
            }
            final Music displayNameTarget = this.music;
            if (displayNameTarget != null) {
                displayNameTarget.setDisplayName(originalMusic.getDisplayName());
            }
            final Music volumeTarget = this.music;
            if (volumeTarget != null) {
                volumeTarget.setVolume(originalMusic.getVolume());
            }
            final Music typeTarget = this.music;
            if (typeTarget != null) {
                typeTarget.setMusicType(originalMusic.getMusicType());
            }
            final Music loopTarget = this.music;
            if (loopTarget != null) {
                loopTarget.setLoop(originalMusic.isLoop());
            }
            final int durationTimeScale = originalMusic.getTimeRange().getDuration().getTimeScale();
            final int durationValue = originalMusic.getTimeRange().getDuration().getValue();
            final int startTimeScale = originalMusic.getTimeRange().getStart().getTimeScale();
            final int startValue = originalMusic.getTimeRange().getStart().getValue();
            // A new TimeRange again, so music and originalMusic never share Start or Duration
            // objects and later drags cannot alter the snapshot.
            final TimeRange timeRange = new TimeRange(new Duration(durationTimeScale, durationValue), new Start(startTimeScale, startValue));
            final Music rangeTarget = this.music;
            if (rangeTarget != null) {
                rangeTarget.setTimeRange(timeRange);
            }
            final float startSec = timeRange.getStart().getValue() / (float)timeRange.getStart().getTimeScale();
            // microseconds per second
            final int microsPerSecond = 1000000;
            final float startUs = startSec * microsPerSecond;
            final StoryMusicWaveView storyMusicWaveView = (StoryMusicWaveView) this.findViewById(id.music_wave_view);
            final String name = originalMusic.getName();
            final NvsTimeline timeline = this.timeline;
            final String displayName = originalMusic.getDisplayName();
            // The timeline duration falls back to 0 when no timeline is bound.
            StoryMusicWaveView.setAudioDataWithDefaults(storyMusicWaveView, name, (timeline == null) ? 0L : timeline.getDuration(), displayName, (long) startUs, 0L, 0L, 48, null);
            ((StoryMusicWaveView) this.findViewById(id.music_wave_view)).setWaveAnimating(originalMusic.isLoop());
            final StoryTimelineBuilder timelineHelper = this.timelineHelper;
            if (timelineHelper != null) {
                // The builder receives the restored music after the waveform has been reloaded
                // with it.
                timelineHelper.replaceMusic(this.timeline, this.music);
            }
            final boolean loop = originalMusic.isLoop();
            final long durationUs = (long) (timeRange.getDuration().getValue() / (float) timeRange.getDuration().getTimeScale() * microsPerSecond);
            final NvsTimeline currentTimeline = this.timeline;
            this.updateLoopState(loop, durationUs, (currentTimeline == null) ? 0L : currentTimeline.getDuration());
            final Function1<Boolean, Unit> onMusicChangeToRePlay = this.getOnMusicChangeToRePlay();
            if (onMusicChangeToRePlay != null) {
                onMusicChangeToRePlay.invoke(true);
            }
        }
    }

    /**
     * Sets the loop selection and check mark, then recomputes whether looping is offered at all.
     */
    private final void updateLoopState(final boolean selected, final long musicDuration, final long timelineDuration) {
        ((ConstraintLayout) this.findViewById(id.fl_loop)).setSelected(selected);
        final ImageView imageView = (ImageView) this.findViewById(id.iv_music_loop_check);
        imageView.setVisibility(selected ? View.VISIBLE : View.GONE);
        this.updateLoopEnabled(musicDuration, timelineDuration);
    }

    // Looping is only offered when the music is at least 0.1 s shorter than the timeline
    private final void updateLoopEnabled(final long musicDuration, final long timelineDuration) {
        // Example: music of 15,000,000 against a timeline of 15,050,000 leaves 50,000, which is
        // under 100,000. The control is then disabled and its label dimmed to 0.6. A music length
        // of zero or less also disables it.
        if (musicDuration > 0L && timelineDuration - musicDuration >= 100000L) {
            ((ConstraintLayout) this.findViewById(id.fl_loop)).setClickable(true);
            ((TextView) this.findViewById(id.tv_music_loop)).setAlpha(1.0f);
        }
        else {
            ((ConstraintLayout) this.findViewById(id.fl_loop)).setClickable(false);
            ((TextView) this.findViewById(id.tv_music_loop)).setAlpha(0.6f);
        }
    }

    private final void loopMusic(final boolean selected) {
        if (DEBUG) {
            Log.d("story_edit_music", "loopMusic isLoop:" + selected);
        }
        final Music music = this.music;
        if (music != null) {
            // The model, the waveform animation and the timeline builder are all updated so they
            // agree on the loop flag.
            music.setLoop(selected);
        }
        ((StoryMusicWaveView) this.findViewById(id.music_wave_view)).setWaveAnimating(selected);
        final StoryTimelineBuilder timelineHelper = this.timelineHelper;
        if (timelineHelper != null) {
            timelineHelper.setMusicLoop(this.timeline, selected);
        }
    }

    /**
     * Loads the chosen track into the waveform first, because the audio length used below is read
     * back from the waveform after loading.
     */
    public final void changeMusic(final String name, final String displayName, final int musicType) {
        final NvsTimeline timeline = this.timeline;
        final long duration = (timeline == null) ? 0L : timeline.getDuration();
        final StoryMusicWaveView storyMusicWaveView = (StoryMusicWaveView) this.findViewById(id.music_wave_view);
        StoryMusicWaveView.setAudioDataWithDefaults(storyMusicWaveView, name, duration, displayName, 0L, 0L, 0L, 56, null);
        final long audioDuration = ((StoryMusicWaveView) this.findViewById(id.music_wave_view)).getAudioDuration();
        if (DEBUG) {
            Log.d("story_edit_music", "changeMusic duration:" + duration + ",audioDuration:" + audioDuration);
        }
        final Music music = this.music;
        if (music != null) {
            music.setName(name);
            music.setDisplayName(displayName);
            music.setMusicType(musicType);
            // Converts the audio length to timescale units: 12,500,000 µs at timescale 600 gives
            // 7500.
            final float durationValue = audioDuration / 1000000.0f * music.getTimeRange().getDuration().getTimeScale();
            final Music originalMusic = this.originalMusic;
            // Volume returns to the original's, or to 0.7 when there is no snapshot. The start is
            // reset to 0 and looping is turned off for the new track.
            music.setVolume((originalMusic == null) ? 0.7f : originalMusic.getVolume());
            music.getTimeRange().getStart().setValue(0);
            music.getTimeRange().getDuration().setValue((int)durationValue);
            music.setLoop(false);
            this.updateLoopState(music.isLoop(), audioDuration, duration);
        }
        final StoryTimelineBuilder timelineHelper = this.timelineHelper;
        if (timelineHelper != null) {
            timelineHelper.replaceMusic(this.timeline, this.music);
        }
    }

    /**
     * Stores the volume on music, then asks the builder to apply it to the timeline.
     */
    public final void setVolume(final float volume) {
        final Music music = this.music;
        if (music != null) {
            music.setVolume(volume);
        }
        final StoryTimelineBuilder timelineHelper = this.timelineHelper;
        if (timelineHelper != null) {
            timelineHelper.updateMusicVolume(this.timeline, this.music);
        }
    }

    private final void dragStartTime(final float startTimeSec) {
        if (DEBUG) {
            Log.d("story_edit_music", "startTimeSec:" + startTimeSec);
        }
        EventLogKt.logClick("music", null, null, null, null, null, null, null, null, null, "drag", null, null, null, null, 7166, null);
        final Music music = this.music;
        if (music != null) {
            // Converts seconds back to timescale units, truncating: 2.25 s at timescale 600 gives
            // 1350.
            music.getTimeRange().getStart().setValue((int)(startTimeSec * music.getTimeRange().getStart().getTimeScale()));
            final StoryTimelineBuilder timelineHelper = this.timelineHelper;
            if (timelineHelper != null) {
                timelineHelper.updateMusicTrimInOut(this.timeline, this.music);
            }
        }
    }

    private final Music createDefaultMusic() {
        // Both ranges use timescale 600 with value 0, so the length is 0 and updateLoopEnabled
        // disables looping for this music.
        final TimeRange timeRange = new TimeRange(new Duration(600, 0), new Start(600, 0));
        final String name = "";
        return new Music(CollectionsKt.emptyList(), name, timeRange, 0.7f, name, 0, false);
    }

    /**
     * Forwards a playback position to the waveform, and does nothing when the waveform view is
     * absent.
     */
    public final void setProgress(final long progress) {
        final StoryMusicWaveView storyMusicWaveView = (StoryMusicWaveView) this.findViewById(id.music_wave_view);
        if (storyMusicWaveView != null) {
            storyMusicWaveView.setProgress(progress);
        }
    }
    
    /**
     * Empty holder with nothing besides its private constructor.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}

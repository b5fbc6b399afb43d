/*
 * Adapts an NvsTimeline, driven through the shared NvsStreamingContext instance, to PlayerControl,
 * converting between the interface's milliseconds and the timeline's microseconds.
 */
package story.presenter;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import kotlin.jvm.internal.Intrinsics;

public final class TimelinePlayerAdapter implements PlayerControl {
    private final NvsStreamingContext context;
    private final NvsTimeline timeline;

    public TimelinePlayerAdapter(NvsTimeline timeline) {
        Intrinsics.checkNotNullParameter(timeline, "timeline");
        this.timeline = timeline;
        this.context = NvsStreamingContext.getInstance();
    }

    @Override // story.presenter.PlayerControl
    public void seekTo(long positionMs) {
        // Milliseconds become microseconds, so 1500 ms seeks to 1,500,000.
        this.context.seekTimeline(this.timeline, positionMs * 1000, 1, 0);
    }

    @Override // story.presenter.PlayerControl
    public long getPosition() {
        // Integer division truncates, so 1,500,999 microseconds reports 1500 ms.
        return this.context.getTimelineCurrentPosition(this.timeline) / 1000;
    }

    @Override // story.presenter.PlayerControl
    public void setPlaying(boolean playing) {
        if (playing) {
            // Starts playback from the current position and runs to the end of the timeline.
            long timelineCurrentPosition = this.context.getTimelineCurrentPosition(this.timeline);
            long duration = this.timeline.getDuration();
            NvsStreamingContext nvsStreamingContext = this.context;
            nvsStreamingContext.playbackTimeline(this.timeline, timelineCurrentPosition, duration, 1, true, 0);
            return;
        }
        this.context.stop();
    }

    @Override // story.presenter.PlayerControl
    public boolean isEnded() {
        // Any engine state other than 3 counts as ended.
        return this.context.getStreamingEngineState() != 3;
    }
}

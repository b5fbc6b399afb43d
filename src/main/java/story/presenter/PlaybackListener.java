/*
 * Listener for playback start, stop, state changes, progress and timeline changes. DefaultImpls
 * supplies empty bodies for onTimelineChanged and onProgress that implementers can delegate to.
 */
package story.presenter;

import com.meicam.sdk.NvsTimeline;

import kotlin.jvm.internal.Intrinsics;

public interface PlaybackListener {
    void onProgress(long cost);

    void onStart();

    void onState(int state);

    void onStop();

    void onTimelineChanged(NvsTimeline nvsTimeline);

    final class DefaultImpls {
        public static void onTimelineChanged(PlaybackListener $this, NvsTimeline timeline) {
            Intrinsics.checkNotNullParameter($this, "this");
        }

        public static void onProgress(PlaybackListener $this, long cost) {
            Intrinsics.checkNotNullParameter($this, "this");
        }
    }
}

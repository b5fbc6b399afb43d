/*
 * Stand-in for Toro's PlaybackInfo (not served): where a player stopped.
 */
package im.ene.toro.media;

public class PlaybackInfo {
    private int resumeWindow;
    private long resumePosition;

    public PlaybackInfo() {
    }

    public PlaybackInfo(int resumeWindow, long resumePosition) {
        this.resumeWindow = resumeWindow;
        this.resumePosition = resumePosition;
    }

    public int getResumeWindow() {
        return resumeWindow;
    }

    public long getResumePosition() {
        return resumePosition;
    }
}

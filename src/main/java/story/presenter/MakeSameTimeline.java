/*
 * Builds an engine timeline from the shared TimelineData model and pushes later bean edits onto
 * the matching engine clips. buildTimeline gathers the unlocked video clips, muted and sorted by
 * in point, creates the NvsTimeline, and adds a silent full-length audio clip when the model has
 * no audio track. The other public methods take the timeline as an argument and find engine
 * objects by the bean's track index and clip index.
 */
package story.presenter;

import android.util.Log;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.TimelineData;
import com.veltatix.base.utils.ResolutionUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class MakeSameTimeline {
    /**
     * Every Log.d call in this class is guarded by this flag.
     */
    private static final boolean debug = BuildConfig.DEBUG;
    public static final Companion companion = new Companion();

    private final TimelineData timelineData;
    private final NvsStreamingContext streamingContext;
    private NvsTimeline timeline;
    /**
     * Only collectVideoClips fills this list, and getVideoClips returns the same list. It stays
     * empty until buildTimeline runs, and each later run clears and refills it.
     */
    private final ArrayList<MeicamVideoClip> videoClips;

    /**
     * Clips are gathered first. ensureAudioClip runs only after this.timeline is assigned, because
     * it reads that field for the track and the duration. If createTimeline returns null, no audio
     * clip is added.
     */
    public final NvsTimeline buildTimeline() {
        collectVideoClips();
        this.timeline = ResolutionUtils.createTimeline(TimelineData.getInstance());
        ensureAudioClip();
        return this.timeline;
    }

    public final List<MeicamVideoClip> getVideoClips() {
        return videoClips;
    }

    // Without any audio track, an empty audio clip spanning the whole timeline is added.
    private final void ensureAudioClip() {
        List<MeicamAudioTrack> meicamAudioTrackList = TimelineData.getInstance().getMeicamAudioTrackList();
        // A null list and an empty list both count as having no audio.
        boolean audioNull = meicamAudioTrackList == null || meicamAudioTrackList.isEmpty();
        if (audioNull) {
            MeicamAudioClip audioClip = new MeicamAudioClip();
            if (debug) Log.d("MakeSameEngine", "checkAudio 音频文件为null，创建新的音频");
            NvsTimeline timeline = this.timeline;
            if (timeline != null) {
                NvsAudioTrack audioTrack = timeline.appendAudioTrack();
                // All timing comes from the duration. With a duration of 10000000, the clip gets
                // in point 0, out point 10000000 and trim 0 to 10000000, so it covers the whole
                // timeline.
                audioClip.setOriginalDuring(timeline.getDuration());
                audioClip.setInPoint(0);
                audioClip.setOutPoint(timeline.getDuration());
                audioClip.setTrimIn(0);
                audioClip.setTrimOut(timeline.getDuration());
                audioClip.setIndex(0);
                audioClip.setFilePath("");
                // This index of the engine track just appended is the index addAudioClip uses to
                // place the bean track.
                audioClip.setTrackIndex(audioTrack.getIndex());
                addAudioClip(audioTrack, audioClip);
            }
        }
    }

    /**
     * Returns the first MeicamAudioClip, scanning tracks and then clips in list order. If none is
     * found, it returns a fresh bean that is not added to TimelineData.
     */
    public final MeicamAudioClip findMusicClip() {
        List<MeicamAudioTrack> meicamAudioTrackList = TimelineData.getInstance().getMeicamAudioTrackList();
        if (meicamAudioTrackList != null) {
            for (MeicamAudioTrack audioTrack : meicamAudioTrackList) {
                int i = 0;
                List<ClipInfo> meicamVideoClipList = audioTrack.getClipInfoList();
                if (meicamVideoClipList == null) continue;
                for (Object item : meicamVideoClipList) {
                    if (i < 0) CollectionsKt.throwIndexOverflow();
                    ClipInfo clip = (ClipInfo)item;
                    i++;
                    if (clip instanceof MeicamAudioClip) return (MeicamAudioClip) clip;
                }
            }
        }
        MeicamAudioClip audioClip = new MeicamAudioClip();
        if (debug) Log.d("MakeSameEngine", "getMusic 音频文件为null，创建新的音频");
        return audioClip;
    }

    /**
     * Keeps only MeicamVideoClip beans that are not locked, and sets each kept bean's volume to 0
     * in the shared model. Locked clips and null lists are skipped.
     */
    private final List<MeicamVideoClip> collectVideoClips() {
        videoClips.clear();
        List<MeicamVideoTrack> trackList = timelineData.getMeicamVideoTrackList();
        if (trackList != null) {
            for (MeicamVideoTrack videoTrack : trackList) {
                List<ClipInfo> clips = videoTrack.getClipInfoList();
                if (clips != null) {
                    for (ClipInfo clip : clips) {
                        if (clip instanceof MeicamVideoClip) {
                            MeicamVideoClip videoClip = (MeicamVideoClip) clip;
                            if (!videoClip.isLocked()) {
                                videoClips.add(videoClip);
                                videoClip.setVolume(0.0f);
                            }
                        }
                    }
                }
            }
        }
        List<MeicamVideoClip> videoClipList = videoClips;
        // Sorting clips with in points 5, 0 and 3 gives the order 0, 3, 5.
        if (videoClipList.size() > 1) {
            CollectionsKt.sortWith(videoClipList, (Comparator) new ClipInPointComparator());
        }
        return videoClips;
    }

    /**
     * If the model's track list is missing, a new list is created and installed into TimelineData,
     * so later readers see the list that receives the clip.
     */
    private final void addAudioClip(NvsAudioTrack audioTrack, MeicamAudioClip clip) {
        List<MeicamAudioTrack> list = TimelineData.getInstance().getMeicamAudioTrackList();
        MeicamAudioTrack mtrack;
        int trackIndex = audioTrack.getIndex();

        if (list == null) {
            if (debug) Log.d("MakeSameEngine", "addAudioClipInfoByTrackIndex emptyList");
            list = new ArrayList<>();
            TimelineData.getInstance().setMeicamAudioTrackList(list);
        }

        // The engine index chooses the bean track. On an empty list, index 0 appends a new track;
        // an existing bean at that position is reused and rebound to the engine track.
        if (trackIndex >= list.size()) {
            mtrack = new MeicamAudioTrack(trackIndex);
            mtrack.setObject(audioTrack);
            list.add(mtrack);
        } else {
            mtrack = list.get(trackIndex);
            mtrack.setObject(audioTrack);
        }
        if (mtrack != null) {
            List<ClipInfo> meicamVideoClipList = mtrack.getClipInfoList();
            meicamVideoClipList.add(clip);
            // Re-sorting keeps the track's clips ordered by in point after the append.
            CollectionsKt.sortWith(meicamVideoClipList, new ClipInPointComparator());
        }
    }

    /**
     * Returns early when the bean has no bound engine clip. Otherwise it copies the file path and
     * the volume on both gain channels, then refreshes the whole timeline from timelineData.
     */
    public final void updateVideoClip(NvsTimeline timeline, MeicamVideoClip videoClip) {
        NvsVideoClip clip = videoClip.getObject();
        if (clip == null) {
            return;
        }
        clip.changeFilePath(videoClip.getFilePath());
        clip.setVolumeGain(videoClip.getVolume(), videoClip.getVolume());
        ResolutionUtils.refreshTimeline(timeline, timelineData);
    }

    /**
     * Removes the engine clip at the bean's clip index, then bindToTimeline builds a new clip from
     * the bean. Both results are only logged. A null bean does nothing.
     */
    public final void bindAudioClip(NvsTimeline timeline, MeicamAudioClip audioClip) {
        NvsAudioClip clip;
        if (audioClip != null) {
            NvsAudioTrack audioTrack = null;
            if (timeline != null) {
                audioTrack = timeline.getAudioTrackByIndex(audioClip.getTrackIndex());
            }
            Boolean result = null;
            if (audioTrack != null) {
                result = audioTrack.removeClip(audioClip.getIndex(), false);
            }
            clip = audioClip.bindToTimeline(audioTrack);
            if (debug) Log.d("MakeSameEngine", "audioTrack:" + audioTrack + ",result:" + result + ",result1:" + clip);
        }
    }

    public final void changeAudioTrim(NvsTimeline timeline, MeicamAudioClip audioClip) {
        NvsAudioClip clip;
        if (audioClip != null) {
            NvsAudioTrack audioTrack = null;
            if (timeline != null) {
                audioTrack = timeline.getAudioTrackByIndex(audioClip.getTrackIndex());
            }
            if (audioTrack == null) {
            } else {
                clip = audioTrack.getClipByIndex(audioClip.getIndex());
                if (clip == null) {
                } else {
                    // The current trims serve only to choose the order of the two changes and for
                    // logging.
                    long trimIn = clip.getTrimIn();
                    long trimOut = clip.getTrimOut();
                    if (debug) Log.d("MakeSameEngine", "changeAudioTrimIn,trimIn:" + audioClip.getTrimIn() + ",trimOut:" + audioClip.getTrimOut());
                    if (debug) Log.d("MakeSameEngine", "changeAudioTrimIn,originTrimIn:" + trimIn + ",originTrimOut:" + trimOut);
                    long trimOutPoint;
                    long trimInPoint;
                    // When the new trim-in lies beyond the current trim-out, the trim-out is moved first.
                    if (audioClip.getTrimIn() > trimOut) {
                        // Example: the current trim is 0 to 5000 and the new one is 8000 to 12000.
                        // Trim-out first becomes 12000, so setting trim-in to 8000 never places it
                        // past trim-out.
                        trimOutPoint = clip.changeTrimOutPoint(audioClip.getTrimOut(), true);
                        trimInPoint = clip.changeTrimInPoint(audioClip.getTrimIn(), true);
                    } else {
                        trimInPoint = clip.changeTrimInPoint(audioClip.getTrimIn(), true);
                        trimOutPoint = clip.changeTrimOutPoint(audioClip.getTrimOut(), true);
                    }
                    if (debug) Log.d("MakeSameEngine", "changeAudioTrimIn,changeTrimInPoint:" + trimInPoint + ",changeTrimOutPoint:" + trimOutPoint);
                }
            }
        }
    }

    /**
     * Applies the bean volume to both gain channels. A null bean, timeline, track or clip changes
     * nothing.
     */
    public final void changeAudioVolume(NvsTimeline timeline, MeicamAudioClip audioClip) {
        if (audioClip != null) {
            NvsAudioTrack audioTrack = null;
            if (timeline != null) {
                audioTrack = timeline.getAudioTrackByIndex(audioClip.getTrackIndex());
            }
            if (audioTrack == null) {
            } else {
                NvsAudioClip clip = audioTrack.getClipByIndex(audioClip.getIndex());
                if (clip == null) {
                } else {
                    clip.setVolumeGain(audioClip.getVolume(), audioClip.getVolume());
                }
            }
        }
    }

    /**
     * Both singletons are captured once here, and timeline stays null until buildTimeline assigns
     * it.
     */
    public MakeSameTimeline() {
        this.timelineData = TimelineData.getInstance();
        this.streamingContext = NvsStreamingContext.getInstance();
        this.videoClips = new ArrayList();
    }

    public static final class Companion {
        private Companion() {
        }

    }
}

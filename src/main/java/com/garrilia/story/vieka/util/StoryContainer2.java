/*
 * Holds one story project's editing state on top of StoryEditorBase and builds per-clip records
 * from a StoryTemplate. Construction and applyTemplate first wipe the shared lists and maps, then
 * install the story, the template and its transitions. initClipsAndEditAlbumsAndSelectAlbums then
 * walks the template's normal clips and overlay clips once. It fills the base class's ClipInfo
 * lists, album edit beans and content-id index maps, and it returns the editable beans sorted by
 * in-point. The getters read straight from the current template and return null when none is set.
 * releaseTimeline and resetState free the streaming-context timeline and the working directories
 * on disk.
 */
package com.garrilia.story.vieka.util;

import android.net.Uri;
import android.util.Log;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.garrilia.story.album.loader.Item;
import com.garrilia.story.bean.AlbumEditBean;
import com.garrilia.story.bean.Clip;
import com.garrilia.story.bean.ClipSourceType;
import com.garrilia.story.bean.ImageSticker;
import com.garrilia.story.bean.MediaResource;
import com.garrilia.story.bean.Music;
import com.garrilia.story.bean.OverlayClip;
import com.garrilia.story.bean.Ratio;
import com.garrilia.story.bean.RatioType;
import com.garrilia.story.bean.SourceType;
import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryTemplate;
import com.garrilia.story.bean.TimeRange;
import com.garrilia.story.bean.Transition;
import com.garrilia.story.vieka.data.ClipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import story.presenter.BuildConfig;
import story.presenter.FileSizeUtils;
import story.presenter.VideoPathsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 统一持有项目数据
 */
public final class StoryContainer2 extends StoryEditorBase {

    /**
     * Guards every Log.d call under the "story_container" tag, so nothing is logged when
     * BuildConfig.DEBUG is false.
     */
    private static final boolean DEBUG = BuildConfig.DEBUG;
    public static final Companion Companion = new Companion(null);

    /**
     * These keep the constructor's arguments. The template and story used by the getters are the
     * base-class values set in applyTemplate.
     */
    private Story story2 = null;
    private StoryTemplate template2 = null;

    /**
     * The template must be non-null, or checkNotNullParameter throws; a null story means the
     * project starts with no story set.
     */
    public StoryContainer2(StoryTemplate template, Story story) {
        Intrinsics.checkNotNullParameter(template, "template");

        this.template2 = template;
        this.story2 = story;

        // This runs the full reset-and-install sequence, so a new instance starts with empty lists
        // and maps plus the template's transitions.
        applyTemplate(template, story);
    }

    /**
     * Both branches reset first. The story is set only after initTimeline, because initTimeline
     * calls setStory(null) and would otherwise wipe it.
     */
    @Override
    public void applyTemplate(StoryTemplate template, Story story) {
        Intrinsics.checkNotNullParameter(template, "template");
        if (DEBUG) {
            Log.d("story_container", "init");
        }
        if (story == null) {
            initTimeline();
        } else {
            initTimeline();
            setStory(story);
        }
        // This must come after initTimeline, because clearAll sets the template to null.
        setTemplate(template);
        // The transitions list was just cleared by clearAll, so after this it holds exactly the
        // template's transitions, in template order.
        getTransitions().addAll(template.getTransitions());
    }

    /**
     * Resets every shared collection and setting in the base class, and resets the EditStateHolder
     * singleton, so a later initClipsAndEditAlbumsAndSelectAlbums starts from empty lists instead
     * of appending to old entries.
     */
    private final void clearAll() {
        setTemplate(null);
        setMaxDuration(100);
        EditStateHolder.INSTANCE.reset();
        getClipInfos().clear();
        getAlbumEditBeans().clear();
        getExtraClipInfos().clear();
        getTransitions().clear();
        // The callback is dropped here; callers must register it again after any reset.
        setCallback(null);

        getFloatValues().clear();
        getStringValues().clear();
        getColorValues().clear();
        getTimeStringMap().clear();
        getIntValues().clear();
        getIndexValues().clear();
    }

    /**
     * Clears the story-level fields and all shared state, but leaves the NvsTimeline object alone;
     * releaseTimeline handles that.
     */
    @Override
    public void initTimeline() {
        if (DEBUG) {
            Log.d("story_container", "clear");
        }
        setStoryData(null);
        setStory(null);
        setStoryName(null);
        setLoaded(false);

        clearAll();
    }

    /**
     * Deletes the three working directories given by VideoPathsKt. In-memory state is not touched.
     */
    @Override
    public void resetState() {
        FileSizeUtils.deletePath(VideoPathsKt.getMyCropDirectory());
        FileSizeUtils.deletePath(VideoPathsKt.getBackgroundFillDirectory());
        FileSizeUtils.deletePath(VideoPathsKt.getResLostPlaceDirectory());
    }

    /**
     * Detaches the current timeline from the NvsStreamingContext singleton, then clears that
     * context's cached resources.
     */
    @Override
    public void releaseTimeline() {
        NvsTimeline timeline = getTimeline();
        if (timeline != null) {
            if (DEBUG) {
                Log.d("story_container", "remove timeline");
            }
            NvsStreamingContext.getInstance().removeTimeline(timeline);
            NvsStreamingContext.getInstance().clearCachedResources(false);
            // Nulling the reference makes a second call a no-op, because the null check skips the
            // removal.
            setTimeline(null);
        }
    }

    @Override
    public StoryTemplate getStoryTemplate() {
        return getTemplate();
    }

    /**
     * Like the other template getters, this returns null whenever no template is set, for example
     * after initTimeline runs without a following setTemplate.
     */
    @Override
    public Music getMusic() {
        StoryTemplate temp = getTemplate();
        return temp == null ? null : temp.getMusic();
    }

    /**
     * Falls back to RATIO_16_9 when the template, its ratio or the ratio's key is missing;
     * otherwise it returns the template's ratio key.
     */
    @Override
    public RatioType getRatioType() {
        StoryTemplate temp = getTemplate();
        Ratio ratio = temp == null ? null : temp.getRatio();
        RatioType it = ratio == null ? null : ratio.getKey();
        if (it == null) {
            it = RatioType.RATIO_16_9;
        } else {
            StoryTemplate template = getTemplate();
            Ratio ratio2 = template == null ? null : template.getRatio();
            it = ratio2 == null ? null : ratio2.getKey();
        }
        return it;
    }

    @Override
    public List<Clip> getClips() {
        StoryTemplate temp = getTemplate();
        return temp == null ? null : temp.getClips();
    }

    @Override
    public List<OverlayClip> getOverlayClips() {
        StoryTemplate temp = getTemplate();
        return temp == null ? null : temp.getOverlayClips();
    }

    /**
     * Fills the float map lazily on the first call while it is empty. Each orderInfo string maps
     * to its position as a float. If orderInfo is null or empty the map stays empty, and the fill
     * is tried again on the next call.
     */
    @Override
    public HashMap<String, Float> getFloatValueMap() {
        if (getFloatValues().isEmpty()) {
            StoryTemplate template = getTemplate();
            if (template != null) {
                ArrayList<String> orderInfo = template.getOrderInfo();
                if (orderInfo != null) {
                    Iterable orderItems = (Iterable) orderInfo;
                    int counter = 0;
                    for (Object element : orderItems) {
                        int index = counter;
                        counter++;
                        // The counter only goes negative if it overflows past Integer.MAX_VALUE;
                        // Kotlin's helper then throws instead of using a negative position.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        String item = (String) element;
                        // For orderInfo ["a","b","a"] the map ends as a=2.0 and b=1.0, because a
                        // duplicate key is overwritten by its later position.
                        getFloatValues().put(item, (float) index);
                    }
                }
            }
        }
        return getFloatValues();
    }

    @Override
    public ArrayList<ImageSticker> getImageStickers() {
        StoryTemplate temp = getTemplate();
        return temp == null ? null : temp.getImageStickers();
    }

    @Override
    public Float getContentRatio() {
        StoryTemplate temp = getTemplate();
        return temp == null ? null : temp.getContentRatio();
    }

    /**
     * Turns the template's clips into ClipInfo records and AlbumEditBeans, and returns the
     * editable beans sorted by in-point, with the first one in check mode. The method only appends
     * to the base-class lists and maps. Callers rely on applyTemplate or initTimeline having
     * cleared them, or entries are duplicated. With no template, the shared lists are left
     * unchanged and an empty list is returned.
     */
    @Override
    public ArrayList<AlbumEditBean> initClipsAndEditAlbumsAndSelectAlbums(boolean withResource) {
        ArrayList<AlbumEditBean> selectAlbumList = new ArrayList<>();
        StoryTemplate it = getTemplate();
        if (it != null) {
            List<Clip> clipList = it.getClips();
            List<OverlayClip> overlayClipList = it.getOverlayClips();
            List<Transition> transitionList = it.getTransitions();
            if (DEBUG) {
                Log.d("story_container", Intrinsics.stringPlus("overlayClips.size:", overlayClipList == null ? null : Integer.valueOf(overlayClipList.size())));
                Log.d("story_container", Intrinsics.stringPlus("clips.size:", Integer.valueOf(clipList.size())));
            }
            // This is the timeline position where the current normal clip starts, in seconds after
            // speed and transition trimming.
            float normalClipInPointTimeTotal = 0.0f;
            int index = 0;
            for (Clip clip : clipList) {
                int index2 = index;
                index++;
                if (DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("clip.timeRange.duration.value:", Integer.valueOf(clip.getTimeRange().getDuration().getValue())));
                    Log.d("story_container", Intrinsics.stringPlus("clip.timeRange.duration.timeScale:", Integer.valueOf(clip.getTimeRange().getDuration().getTimeScale())));
                    Log.d("story_container", Intrinsics.stringPlus("clip.speed:", Float.valueOf(clip.getSpeed())));
                }
                // CMTime-style value/timeScale pairs become seconds; for example, value 90000 with
                // timeScale 30000 gives 3.0 s.
                float inPointTimeS = ((float) clip.getTimeRange().getStart().getValue()) / clip.getTimeRange().getStart().getTimeScale();
                float tempDurationS = ((float) clip.getTimeRange().getDuration().getValue()) / clip.getTimeRange().getDuration().getTimeScale();
                // Speed shortens timeline length: 3.0 s of source at speed 2.0 keeps 1.5 s on the
                // timeline.
                float keepDurationS = tempDurationS / clip.getSpeed();
                if (DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("before speed time:", Float.valueOf(tempDurationS)));
                    Log.d("story_container", Intrinsics.stringPlus("after speed time:", Float.valueOf(keepDurationS)));
                }
                if (DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("after speed time:", Float.valueOf(keepDurationS)));
                }
                // Transition indexes assume at least clips.size - 1 entries; fewer makes get throw
                // IndexOutOfBoundsException for middle or last clips.
                boolean noTransition = transitionList == null || transitionList.isEmpty();
                if (!noTransition) {
                    // each transition overlaps half of the clips on both of its sides
                    float transTimeS;
                    // The first clip is checked before the last, so a single-clip template also
                    // takes this branch and uses transition 0.
                    if (index2 == 0) {
                        Transition tr = transitionList.get(0);
                        if (DEBUG) {
                            Log.d("story_container", Intrinsics.stringPlus("transition time:", Float.valueOf(tr.getDuration())));
                            Log.d("story_container", Intrinsics.stringPlus("transition tr.duration / 2:", Float.valueOf(tr.getDuration() / 2)));
                        }
                        transTimeS = tr.getDuration() / 2;
                    } else if (index2 == clipList.size() - 1) {
                        Transition tr = transitionList.get(index2 - 1);
                        if (DEBUG) {
                            Log.d("story_container", Intrinsics.stringPlus("transition time:", Float.valueOf(tr.getDuration())));
                        }
                        transTimeS = tr.getDuration() / 2;
                    } else {
                        Transition trPre = transitionList.get(index2 - 1);
                        Transition trCur = transitionList.get(index2);
                        if (DEBUG) {
                            Log.d("story_container", Intrinsics.stringPlus("pre transition time:", Float.valueOf(trPre.getDuration())));
                            Log.d("story_container", Intrinsics.stringPlus("cur transition time:", Float.valueOf(trCur.getDuration())));
                        }
                        keepDurationS -= trPre.getDuration() / 2;
                        transTimeS = trCur.getDuration() / 2;
                    }
                    keepDurationS -= transTimeS;
                }
                if (DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("after trans time:", Float.valueOf(keepDurationS)));
                    Log.d("story_container", Intrinsics.stringPlus("normalClipInPointTime:", Float.valueOf(normalClipInPointTimeTotal)));
                    Log.d("story_container", Intrinsics.stringPlus("11contentName:", clip.getContentName()));
                    Log.d("story_container", Intrinsics.stringPlus("11contentID:", clip.getContentID()));
                }
                // This converts the trimmed timeline length back to source time, so 3.25 s at
                // speed 2.0 needs 6.5 s of source.
                float originTimeS = clip.getSpeed() * keepDurationS;
                if (DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("after trans origin time:", Float.valueOf(originTimeS)));
                }
                // The clip's hashCode is stored in both the ClipInfo and the bean, and it is the
                // key that ties the two records together.
                int clipHashCode = clip.hashCode();
                if (DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("initClips clip hashStr:", Integer.valueOf(clipHashCode)));
                }
                // Editable clips get a bean flagged editable, with the running total as its
                // in-point, and go into the returned selection as well as the shared bean list.
                if (clip.isEditable()) {
                    AlbumEditBean albumEditBean = new AlbumEditBean(keepDurationS, clipHashCode, null, false, true, "", 0, 1.0F, normalClipInPointTimeTotal, false);
                    // Only with withResource does the bean get a placeholder MediaResource and the
                    // ClipInfo get the content name; otherwise the ClipInfo name is empty and the
                    // bean has no resource.
                    if (withResource) {
                        AlbumEditBean albumEditBean2 = albumEditBean;
                        Object creator = MediaResource.CREATOR;
                        Uri uri = Uri.EMPTY;
                        Intrinsics.checkNotNullExpressionValue(uri, "EMPTY");
                        String display_name = clip.getContentName();
                        Item empty = Item.createEmpty();
                        Intrinsics.checkNotNullExpressionValue(empty, "empty()");
                        String item_uri = clip.getContentName();
                        albumEditBean2.setMediaResource(new MediaResource(uri, display_name, empty, item_uri));
                        ArrayList<ClipInfo> clipInfos = getClipInfos();
                        String item = clip.getContentName();
                        // Editable clips start at source position 0 and end at the source length
                        // in microseconds, e.g. 6.5 s gives 6,500,000.
                        clipInfos.add(new ClipInfo(clip, item, 0L, (long) (1000000 * originTimeS), 0L, null, clipHashCode, 52, null));
                    } else {
                        ArrayList<ClipInfo> clipInfos2 = getClipInfos();
                        String item2 = "";
                        clipInfos2.add(new ClipInfo(clip, item2, 0L, (long) (1000000 * originTimeS), 0L, null, clipHashCode, 52, null));
                    }
                    // Only editable beans enter the selection, so the returned list never holds a
                    // fixed clip.
                    selectAlbumList.add(albumEditBean);
                    getAlbumEditBeans().add(albumEditBean);
                } else {
                    // A fixed clip keeps the template's source start. Start 2.0 s with 6.5 s of
                    // source gives in 2,000,000 and out 8,500,000 µs.
                    long inPoint = (long) (inPointTimeS * 1000000);
                    ArrayList<ClipInfo> clipInfos3 = getClipInfos();
                    String item3 = clip.getContentName();
                    clipInfos3.add(new ClipInfo(clip, item3, inPoint, inPoint + ((long) (1000000 * originTimeS)), 0L, null, clipHashCode, 48, null));
                    // Fixed beans are flagged non-editable and always get a placeholder resource,
                    // whatever withResource is, but they are not added to the selection.
                    AlbumEditBean editAlbum = new AlbumEditBean(keepDurationS, clipHashCode, null, false, false, "", 0, 1.0F, normalClipInPointTimeTotal, false);
                    Object creator2 = MediaResource.CREATOR;
                    Uri uri2 = Uri.EMPTY;
                    Intrinsics.checkNotNullExpressionValue(uri2, "EMPTY");
                    String display_name2 = clip.getContentName();
                    Item empty2 = Item.createEmpty();
                    Intrinsics.checkNotNullExpressionValue(empty2, "empty()");
                    String item_uri2 = clip.getContentName();
                    editAlbum.setMediaResource(new MediaResource(uri2, display_name2, empty2, item_uri2));
                    getAlbumEditBeans().add(editAlbum);
                }
                // This running total sums timeline lengths, not source-time lengths. It becomes
                // the in-point of the next clip's bean.
                normalClipInPointTimeTotal = normalClipInPointTimeTotal + keepDurationS;
                String contentId = clip.getContentID();
                // The content id maps to the clip's position in the template list; when two clips
                // share an id, the later index wins.
                if (contentId != null) {
                    Integer put = getIntValues().put(contentId, Integer.valueOf(index2));
                }
            }
            if (DEBUG) {
                Log.d("story_container", Intrinsics.stringPlus("normal clip duration:", Float.valueOf(normalClipInPointTimeTotal)));
            }
            // Overlays do not affect the running total; each one is placed by its own timeline
            // start.
            if (overlayClipList != null) {
                int overlayCount = overlayClipList.size();
                for (int overlayIndex = 0; overlayIndex < overlayCount; overlayIndex++) {
                    OverlayClip clipInfo = overlayClipList.get(overlayIndex);
                    TimeRange clipRange = clipInfo.getLocalTimeRange();
                    float inPointTimeS3 = ((float) clipInfo.getTimeRange().getStart().getValue()) / clipInfo.getTimeRange().getStart().getTimeScale();
                    float localStartTimeS = ((float) clipRange.getStart().getValue()) / clipRange.getStart().getTimeScale();
                    float durationS = ((float) clipInfo.getTimeRange().getDuration().getValue()) / clipInfo.getTimeRange().getDuration().getTimeScale();
                    // Local start 1.0 s, duration 2.0 s and timeline start 5.0 s give in
                    // 1,000,000, out 3,000,000 and offset 5,000,000 µs.
                    long inPoint2 = (long) (localStartTimeS * 1000000);
                    long outPoint = inPoint2 + (long) (durationS * 1000000);
                    long offset = (long) (1000000 * inPointTimeS3);
                    if (DEBUG) {
                        Log.d("story_container", Intrinsics.stringPlus("contentName:", clipInfo.getClipInfo().getContentName()));
                        Log.d("story_container", Intrinsics.stringPlus("contentID:", clipInfo.getClipInfo().getContentID()));
                        Log.d("story_container", Intrinsics.stringPlus("inPoint:", Float.valueOf(inPointTimeS3)));
                    }
                    // Overlay records are keyed by the OverlayClip's hashCode, not the inner
                    // Clip's.
                    int hashCode = clipInfo.hashCode();
                    if (DEBUG) {
                        Log.d("story_container", Intrinsics.stringPlus("initClips overlayClip hashCode:", Integer.valueOf(hashCode)));
                    }
                    Clip clip2 = clipInfo.getClipInfo();
                    List<Float> size = clipInfo.getSize();
                    // A two-entry size yields first/second, e.g. [1080, 1920] gives 0.5625; any
                    // other length falls back to 1.0.
                    float mRatio = size.size() == 2 ? ((Number) size.get(0)).floatValue() / ((Number) size.get(1)).floatValue() : 1.0f;
                    if (clip2.isEditable()) {
                        ClipSourceType key = clip2.getSourceType();
                        SourceType et = key == null ? null : key.getKey();
                        boolean isCutout = et == SourceType.CUTOUT;
                        // CUTOUT sources get media type 2, and all others, including a missing
                        // source type, get 1.
                        int mediaType2 = isCutout ? 2 : 1;
                        // Overlay beans use their timeline start in seconds as in-point. Normal
                        // clips use the running timeline total. Both kinds are sorted together
                        // below.
                        AlbumEditBean editAlbumBean = new AlbumEditBean(durationS, hashCode, null, false, true, "", mediaType2, mRatio, inPointTimeS3, false);
                        if (withResource) {
                            AlbumEditBean albumEditBean3 = editAlbumBean;
                            Object creator3 = MediaResource.CREATOR;
                            Uri uri3 = Uri.EMPTY;
                            Intrinsics.checkNotNullExpressionValue(uri3, "EMPTY");
                            String display_name3 = clip2.getContentName();
                            Item empty3 = Item.createEmpty();
                            Intrinsics.checkNotNullExpressionValue(empty3, "empty()");
                            String item_uri3 = clip2.getContentName();
                            albumEditBean3.setMediaResource(new MediaResource(uri3, display_name3, empty3, item_uri3));
                            ArrayList<ClipInfo> extraClipInfos = getExtraClipInfos();
                            String item4 = clip2.getContentName();
                            // Overlay ClipInfos carry a null Clip plus the OverlayClip itself, so
                            // consumers read overlay data through that field.
                            extraClipInfos.add(new ClipInfo(null, item4, inPoint2, outPoint, offset, clipInfo, hashCode, 1, null));
                        } else {
                            ArrayList<ClipInfo> extraClipInfos2 = getExtraClipInfos();
                            String item5 = "";
                            extraClipInfos2.add(new ClipInfo(null, item5, inPoint2, outPoint, offset, clipInfo, hashCode, 1, null));
                        }
                        selectAlbumList.add(editAlbumBean);
                        getAlbumEditBeans().add(editAlbumBean);
                    } else {
                        ArrayList<ClipInfo> extraClipInfos3 = getExtraClipInfos();
                        String item6 = clip2.getContentName();
                        extraClipInfos3.add(new ClipInfo(null, item6, inPoint2, outPoint, offset, clipInfo, hashCode, 1, null));
                        ClipSourceType key2 = clip2.getSourceType();
                        SourceType et2 = key2 == null ? null : key2.getKey();
                        boolean isCutout2 = et2 == SourceType.CUTOUT;
                        int mediaType3 = isCutout2 ? 2 : 1;
                        // As with normal clips, a fixed overlay bean is non-editable, always gets
                        // a placeholder resource and stays out of the selection.
                        AlbumEditBean editAlbumBean2 = new AlbumEditBean(durationS, hashCode, null, false, false, "", mediaType3, mRatio, inPointTimeS3, false);
                        Object creator4 = MediaResource.CREATOR;
                        Uri uri4 = Uri.EMPTY;
                        Intrinsics.checkNotNullExpressionValue(uri4, "EMPTY");
                        String display_name4 = clip2.getContentName();
                        Item empty4 = Item.createEmpty();
                        Intrinsics.checkNotNullExpressionValue(empty4, "empty()");
                        String item_uri4 = clip2.getContentName();
                        editAlbumBean2.setMediaResource(new MediaResource(uri4, display_name4, empty4, item_uri4));
                        getAlbumEditBeans().add(editAlbumBean2);
                    }
                    String overlayContentId = clip2.getContentID();
                    if (overlayContentId != null) {
                        // Overlay ids are indexed separately from normal-clip ids, by position in
                        // the overlay list; a repeated id keeps the later index.
                        Integer put2 = getIndexValues().put(overlayContentId, Integer.valueOf(overlayIndex));
                    }
                }
            }
        }
        if (DEBUG) {
            Log.d("story_container", Intrinsics.stringPlus("editAlbumList.size:", Integer.valueOf(getAlbumEditBeans().size())));
            Log.d("story_container", Intrinsics.stringPlus("clipInfoList.size:", Integer.valueOf(getClipInfos().size())));
            Log.d("story_container", Intrinsics.stringPlus("overlayClipList.size:", Integer.valueOf(getExtraClipInfos().size())));
            Log.d("story_container", Intrinsics.stringPlus("selectAlbumList.size:", Integer.valueOf(selectAlbumList.size())));
        }
        // This sorts the shared list in place, so normal clips and overlays interleave by in-point
        // seconds. Kotlin's sortWith is stable, so beans with equal in-points keep their insertion
        // order.
        List<AlbumEditBean> editAlbumList = getAlbumEditBeans();
        if (editAlbumList.size() > 1) {
            CollectionsKt.sortWith(editAlbumList, new InPointTimeComparator());
        }
        // The selection is copied before sorting, so the caller's list and the shared bean list
        // can be reordered independently.
        ArrayList albumEditBeanList = new ArrayList(selectAlbumList);
        ArrayList arrayList = albumEditBeanList;
        if (arrayList.size() > 1) {
            CollectionsKt.sortWith(arrayList, new InPointTimeSortComparator());
        }
        // After sorting, the bean with the earliest in-point starts in check mode; an empty
        // selection is returned as is.
        if (!albumEditBeanList.isEmpty()) {
            ((AlbumEditBean) albumEditBeanList.get(0)).setCheckMode(true);
        }
        return albumEditBeanList;
    }

    /**
     * An empty companion holder; the constructor taking a DefaultConstructorMarker just delegates
     * to the private one, and the class holds no state or behaviour.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

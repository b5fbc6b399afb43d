/*
 * Holds the editing state for one story built from a StoryTemplate and shares it as a single
 * lazily created instance. applyTemplate must run first: it resets or clears earlier state, stores
 * the template and copies its transitions. Most template getters read straight through to that
 * template and return null, or a default ratio, when none is set.
 * initClipsAndEditAlbumsAndSelectAlbums then turns the template's main clips and overlay clips
 * into ClipInfo playback ranges in microseconds and AlbumEditBean entries with timeline in points.
 * It fills the inherited lists and maps, which clear and resetAll empty again.
 */
package com.garrilia.story.vieka.util;

import android.net.Uri;
import android.util.Log;

import com.meicam.sdk.NvsStreamingContext;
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
import com.garrilia.story.bean.TextSticker;
import com.garrilia.story.bean.TimeRange;
import com.garrilia.story.bean.Transition;
import com.garrilia.story.vieka.data.ClipInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.AppConfig;
import story.presenter.FileSizeUtils;
import story.presenter.VideoPathsKt;

public final class StoryContainer extends StoryEditorBase {
    /**
     * Gates every Log.d call in this class.
     */
    private static final boolean DEBUG = AppConfig.DEBUG;
    /**
     * SYNCHRONIZED mode makes the first access from any thread run InstanceFactory exactly once,
     * so all callers share one container.
     */
    private static final Lazy<StoryContainer> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0) InstanceFactory.INSTANCE);
    public static final Companion Companion = new Companion(null);

    /** The shared instance, as Companion.getInstance(). */
    public static StoryContainer getInstance() {
        return Companion.getInstance();
    }

    /**
     * Exposes the Lazy holder itself, which Companion.getInstance reads; calling getValue on it
     * creates the container on first use.
     */
    public static final Lazy getLazyInstance() {
        return StoryContainer.lazyInstance;
    }

    /**
     * Without a story, only the editing defaults are reset and any loaded story data stays. With a
     * story, clear wipes everything first and then the new story is stored. The template is set
     * afterwards. Its transitions are appended to a transitions list that both paths have just
     * emptied, so the list holds the template's transitions in order.
     */
    @Override
    public void applyTemplate(StoryTemplate storyTemplate, Story story) {
        Intrinsics.checkNotNullParameter(storyTemplate, "template");
        if(DEBUG) {
            Log.d("story_container", "init");
        }

        if(story == null) {
            resetAll();
        } else {
            clear();
            setStory(story);
        }

        setTemplate(storyTemplate);
        ArrayList localList = getTransitions();
        List trans = storyTemplate.getTransitions();

        localList.addAll((Collection) trans);
    }

    /**
     * Empties every editing list and map and sets max duration and output mode back to fixed
     * defaults. Story data, story, name and the loaded flag are left alone, which applyTemplate
     * relies on when no story is passed.
     */
    private final void resetAll() {
        setTemplate(null);
        setMaxDuration(100);
        EditStateHolder.INSTANCE.reset();
        getClipInfos().clear();
        getAlbumEditBeans().clear();
        getExtraClipInfos().clear();
        getTransitions().clear();
        setCallback(null);
        getFloatValues().clear();
        getStringValues().clear();
        getColorValues().clear();
        getTimeStringMap().clear();
        getIntValues().clear();
        getIndexValues().clear();
        setOutputMode(2);
    }

    /**
     * Does everything resetAll does and also drops story data, story, name and the loaded flag
     * first; the timeline is not released here.
     */
    public void clear() {
        if(DEBUG) {
            Log.d("story_container", "clear");
        }

        setStoryData(null);
        setStory(null);
        setStoryName(null);
        setLoaded(false);
        resetAll();
    }

    /**
     * Builds no timeline; it only clears the container, so a later applyTemplate starts from empty
     * lists.
     */
    @Override
    public void initTimeline() {
        clear();
    }

    /**
     * Deletes the crop, background-fill and lost-resource working directories on disk. In-memory
     * state is untouched, so pair it with clear when both should go.
     */
    @Override
    public void resetState() {
        FileSizeUtils.deletePath(VideoPathsKt.getMyCropDirectory());
        FileSizeUtils.deletePath(VideoPathsKt.getBackgroundFillDirectory());
        FileSizeUtils.deletePath(VideoPathsKt.getResLostPlaceDirectory());
    }

    /**
     * Does nothing when no timeline is held. Otherwise the timeline is removed from the shared
     * NvsStreamingContext and cached resources are cleared before the reference is dropped.
     */
    @Override
    public void releaseTimeline() {
        if(getTimeline() != null) {
            if(DEBUG) {
                Log.d("story_container", "remove timeline");
            }

            NvsStreamingContext.getInstance().removeTimeline(getTimeline());
            NvsStreamingContext.getInstance().clearCachedResources(false);
            setTimeline(null);
        }
    }

    /**
     * Guard for initClipsAndEditAlbumsAndSelectAlbums, which cannot build anything without a
     * template.
     */
    private final void ensureTemplateInit() {
        if(getTemplate() == null) {
            // The thrown object is a plain checked Exception, not a RuntimeException, so a catch
            // (RuntimeException) block around the caller will not catch it.
            throw StoryContainer.<RuntimeException>sneakyThrow(new Exception("mTemplate is must be init"));
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the original Throwable propagates unchanged.
        // The method never returns; its RuntimeException return type only lets callers write
        // throw.
        throw (T) thrown;
    }

    @Override
    public StoryTemplate getStoryTemplate() {
        return getTemplate();
    }

    /**
     * Null when no template is set; otherwise whatever music the template carries, which may
     * itself be null.
     */
    @Override
    public Music getMusic() {
        Music localObject;
        StoryTemplate localStoryTemplate = getTemplate();
        if(localStoryTemplate != null) {

            localObject = localStoryTemplate.getMusic();
        } else {
            localObject = null;
        }

        return (Music) localObject;
    }

    /**
     * Falls back to RATIO_16_9 when the template, its ratio or the ratio's key is missing;
     * otherwise returns that key.
     */
    @Override
    public RatioType getRatioType() {
        Object localObject;
        RatioType localRatioType;
        Ratio localRatio;
        StoryTemplate localStoryTemplate = getTemplate();
        if(localStoryTemplate != null) {
            localRatio = localStoryTemplate.getRatio();
            if(localRatio != null) {
                localObject = localRatio.getKey();
            } else {
                localObject = null;
            }
        } else {
            localObject = null;
        }

        if(localObject == null) {
            localRatioType = RatioType.RATIO_16_9;
        } else {
            // Re-reads the template's ratio key, which the check above found present.
            localStoryTemplate = this.getTemplate();

            if(localStoryTemplate != null) {
                localObject = localStoryTemplate.getRatio();
                if(localObject != null) {
                    localObject = ((Ratio) localObject).getKey();
                } else {
                    localObject = null;
                }
            } else {
                localObject = null;
            }
            localRatioType = (RatioType) localObject;
        }

        return localRatioType;
    }

    /**
     * Null before a template is set; otherwise whatever the template's getClips returns.
     */
    @Override
    public List<Clip> getClips() {
        StoryTemplate localStoryTemplate = getTemplate();
        return (localStoryTemplate != null) ? localStoryTemplate.getClips() : null;
    }

    @Override
    public List<OverlayClip> getOverlayClips() {
        StoryTemplate localStoryTemplate = getTemplate();
        return (localStoryTemplate != null) ? localStoryTemplate.getOverlayClips() : null;
    }

    public List<TextSticker> getTextStickers() {
        StoryTemplate localStoryTemplate = getTemplate();
        return (localStoryTemplate != null) ? localStoryTemplate.getTextStickers() : null;
    }

    /**
     * Scans the template's text stickers in order for the first whose uuid equals the argument,
     * compared null-safely. Returns null when none matches or no template is set.
     */
    public TextSticker findTextSticker(String uuid) {
        TextSticker localTextSticker1;
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        List localList = this.getTextStickers();

        if(localList != null) {
            Iterator localIterator = ((Iterable) localList).iterator();

            Object localObject;
            do {
                if(!localIterator.hasNext()) {
                    localObject = null;
                    break;
                }

                localObject = localIterator.next();
            }while(!Intrinsics.areEqual((Object) ((TextSticker) localObject).getUuid(), (Object) uuid));

            localTextSticker1 = (TextSticker) localObject;
        } else {
            localTextSticker1 = null;
        }
        return localTextSticker1;
    }

    /**
     * Finds the first sticker with this uuid the same way findTextSticker does and removes it from
     * the list returned by getTextStickers. An unknown uuid or a missing template is ignored.
     */
    public void removeTextSticker(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        List localList = this.getTextStickers();
        if(localList != null) {
            Iterator localIterator = ((Iterable) localList).iterator();

            Object localObject;
            do {
                if(!localIterator.hasNext()) {
                    localObject = null;
                    break;
                }

                localObject = localIterator.next();
            }while(!Intrinsics.areEqual((Object) ((TextSticker) localObject).getUuid(), (Object) uuid));

            TextSticker localTextSticker = (TextSticker) localObject;
            if(localTextSticker == null) {
                return;
            }

            localList.remove(localTextSticker);
        }

    }

    /**
     * Builds the map lazily from the template's order info. Each string maps to its position as a
     * float, so ["a", "b"] gives a=0.0 and b=1.0, and a repeated string keeps its last position.
     * The map is filled only while empty, so it stays as built until resetAll clears it. With no
     * template or order info it stays empty and is tried again on the next call.
     */
    @Override
    public HashMap<String, Float> getFloatValueMap() {
        if(this.getFloatValues().isEmpty()) {
            StoryTemplate localStoryTemplate = getTemplate();
            if(localStoryTemplate != null) {
                ArrayList localArrayList = localStoryTemplate.getOrderInfo();
                if(localArrayList != null) {
                    Iterable localIterable = (Iterable) localArrayList;
                    int i = 0;
                    Iterator localIterator = localIterable.iterator();
                    while(localIterator.hasNext()) {
                        int j = i + 1;
                        // Throws if the counter has wrapped past Integer.MAX_VALUE and gone
                        // negative.
                        if(i < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }

                        Object element = localIterator.next();

                        this.getFloatValues().put((String) element, (float) i);
                        i = j;
                    }
                }
            }
        }

        return this.getFloatValues();
    }

    @Override
    public ArrayList<ImageSticker> getImageStickers() {
        StoryTemplate localStoryTemplate = getTemplate();
        return (localStoryTemplate != null) ? localStoryTemplate.getImageStickers() : null;
    }

    @Override
    public Float getContentRatio() {
        StoryTemplate localStoryTemplate = getTemplate();
        return (localStoryTemplate != null) ? localStoryTemplate.getContentRatio() : null;
    }

    /**
     * Only one call of this method can run at a time, because it is synchronized on the container.
     * It requires applyTemplate first and throws otherwise. Results are appended to the inherited
     * clipInfos, extraClipInfos, albumEditBeans, intValues and indexValues, so calling it again
     * without clear adds a second set. flag decides whether editable main and overlay clips get a
     * placeholder media resource and a named ClipInfo. Returns a new list of only the editable
     * beans, sorted by in point, with the first set to check mode.
     */
    @Override
    public synchronized ArrayList<AlbumEditBean> initClipsAndEditAlbumsAndSelectAlbums(boolean flag) {
        this.ensureTemplateInit();

        // Collects only editable beans; non-editable ones go to albumEditBeans alone.
        ArrayList localArrayList1 = new ArrayList();
        StoryTemplate localStoryTemplate1 = this.getTemplate();
        if(localStoryTemplate1 != null) {
            List localList = localStoryTemplate1.getClips();
            List localList1 = localStoryTemplate1.getOverlayClips();
            List localList2 = localStoryTemplate1.getTransitions();
            if(DEBUG) {
                Log.d("story_container", Intrinsics.stringPlus("overlayClips.size:", (localList1 != null) ? Integer.valueOf(localList1.size()) : null));
                Log.d("story_container", Intrinsics.stringPlus("clips.size:", Integer.valueOf(localList.size())));
            }

            // Running timeline in point of the next main clip, in seconds.
            float localFloat3 = 0.0F;
            int clipIndex = 0;
            Iterator localIterator = localList.iterator();
            while(localIterator.hasNext()) {
                int nextIndex = clipIndex + 1;
                Clip localClip = (Clip) localIterator.next();
                if(DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("clip.timeRange.duration.value:", Integer.valueOf(localClip.getTimeRange().getDuration().getValue())));
                    Log.d("story_container", Intrinsics.stringPlus("clip.timeRange.duration.timeScale:", Integer.valueOf(localClip.getTimeRange().getDuration().getTimeScale())));
                    Log.d("story_container", Intrinsics.stringPlus("clip.speed:", Float.valueOf(localClip.getSpeed())));
                }

                TimeRange localTimeRange = localClip.getTimeRange();
                // Rational times become seconds as value / timeScale: a start of 1500 over 1000 is
                // 1.5 s.
                float localFloat2 = (float) localTimeRange.getStart().getValue() / (float) localTimeRange.getStart().getTimeScale();

                localTimeRange = localClip.getTimeRange();
                float localFloat1 = (float) localTimeRange.getDuration().getValue() / (float) localTimeRange.getDuration().getTimeScale();
                // Playing at speed s shortens the clip to duration / s, so 4.5 s at speed 1.5
                // fills 3 s of timeline.
                float localFloat4 = localFloat1 / localClip.getSpeed();

                if(DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("before speed time:", Float.valueOf(localFloat1)));
                    Log.d("story_container", Intrinsics.stringPlus("after speed time:", Float.valueOf(localFloat4)));
                }
                if(DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("after speed time:", Float.valueOf(localFloat4)));
                }
                // Trimming applies only when the template has at least one transition; a null list
                // counts as empty.
                boolean flag2 = true;
                if(localList2 != null) {
                    flag2 = localList2.isEmpty();
                }

                // Half of each adjacent transition overlaps this clip.
                if(!flag2) {
                    float localFloat5;
                    float localFloat6;
                    // The first clip loses only half of the transition after it. This branch also
                    // catches a single clip, so a lone clip is still trimmed by half of transition
                    // 0.
                    if(clipIndex == 0) {
                        Transition localTransition = (Transition) localList2.get(0);
                        if(DEBUG) {
                            Log.d("story_container", Intrinsics.stringPlus("transition time:", Float.valueOf(localTransition.getDuration())));
                            Log.d("story_container", Intrinsics.stringPlus("transition tr.duration / 2:", Float.valueOf(localTransition.getDuration() / 2)));
                        }

                        localFloat5 = localTransition.getDuration();
                        localFloat6 = localFloat5 / 2;
                    } else if(clipIndex != localList.size() - 1) {
                        // Middle clips read transitions at clipIndex - 1 and clipIndex, so the
                        // template needs at least one fewer transition than clips; otherwise get
                        // throws IndexOutOfBoundsException.
                        Transition localTransition1 = (Transition) localList2.get(clipIndex - 1);
                        Transition localTransition2 = (Transition) localList2.get(clipIndex);
                        if(DEBUG) {
                            Log.d("story_container", Intrinsics.stringPlus("pre transition time:", Float.valueOf(localTransition1.getDuration())));
                            Log.d("story_container", Intrinsics.stringPlus("cur transition time:", Float.valueOf(localTransition2.getDuration())));
                        }

                        // With 0.5 s before and 1 s after, a 3 s clip keeps 3 − 0.25 − 0.5 = 2.25
                        // s of timeline.
                        localFloat4 -= localTransition1.getDuration() / (float) 2;
                        localFloat6 = localTransition2.getDuration() / (float) 2;
                    } else {
                        // The last clip loses only half of the transition before it.
                        Transition localTransition = (Transition) localList2.get(clipIndex - 1);
                        if(DEBUG) {
                            Log.d("story_container", Intrinsics.stringPlus("transition time:", Float.valueOf(localTransition.getDuration())));
                        }

                        localFloat5 = localTransition.getDuration();
                        localFloat6 = localFloat5 / 2;
                    }
                    localFloat4 -= localFloat6;
                }

                if(DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("after trans time:", Float.valueOf(localFloat4)));
                    Log.d("story_container", Intrinsics.stringPlus("normalClipInPointTime:", Float.valueOf(localFloat3)));
                    Log.d("story_container", Intrinsics.stringPlus("11contentName:", (Object) localClip.getContentName()));
                    Log.d("story_container", Intrinsics.stringPlus("11contentID:", (Object) localClip.getContentID()));
                }

                // Converts the trimmed timeline length back to source time by multiplying by
                // speed: 2.25 s at speed 1.5 uses 3.375 s of source, stored below as 3375000 µs.
                float localOriginTime = localClip.getSpeed() * localFloat4;
                if(DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("after trans origin time:", Float.valueOf(localOriginTime)));
                }

                // The clip's hash code goes into both the AlbumEditBean and the ClipInfo, which is
                // what links the two.
                int hash = localClip.hashCode();
                if(DEBUG) {
                    Log.d("story_container", Intrinsics.stringPlus("initClips clip hashStr:", Integer.valueOf(hash)));
                }

                if(localClip.isEditable()) {
                    // Editable main clip: its bean gets the trimmed timeline length and the
                    // running in point, and it joins the returned list.
                    AlbumEditBean localAlbumEditBean = new AlbumEditBean(localFloat4, hash, null, false, true, "", 0, 1.0F, localFloat3, false);
                    MediaResource localMediaResource;
                    // With flag set, the bean gets a placeholder resource (empty Uri and empty
                    // Item, labelled with the content name) and the ClipInfo carries that name.
                    // Otherwise the bean has no resource and the name is empty.
                    if(flag) {
                        Object localCompanion = MediaResource.CREATOR;
                        Uri localUri = Uri.EMPTY;
                        Intrinsics.checkNotNullExpressionValue(localUri, "EMPTY");
                        String contentName = localClip.getContentName();
                        Item localItem = Item.createEmpty();
                        Intrinsics.checkNotNullExpressionValue(localItem, "empty()");
                        localMediaResource = new MediaResource(localUri, contentName, localItem, localClip.getContentName());
                        localAlbumEditBean.setMediaResource(localMediaResource);
                        ArrayList localArrayList2 = this.getClipInfos();
                        String content = localClip.getContentName();


                        // Editable ClipInfos span source time from 0 up to the used source length
                        // in microseconds.
                        localArrayList2.add(new ClipInfo(localClip, content, 0L, (long) (1000000 * localOriginTime), 0L, null, hash, 52, null));
                    } else {
                        this.getClipInfos().add(new ClipInfo(localClip, "", 0L, (long) (1000000 * localOriginTime), 0L, null, hash, 52, null));
                    }

                    AlbumEditBean localAlbumEditBean2 = localAlbumEditBean;
                    localArrayList1.add(localAlbumEditBean2);
                    this.getAlbumEditBeans().add(localAlbumEditBean2);
                } else {
                    // Fixed clips play from the template's own start offset: a 1.5 s start and a
                    // 3.375 s source length give 1500000 to 4875000 µs.
                    long localLong3 = (long) (localFloat2 * (float) 1000000);
                    ArrayList localArrayList2 = this.getClipInfos();
                    String content = localClip.getContentName();
                    ClipInfo localClipInfo = new ClipInfo(localClip, content, localLong3, localLong3 + (long) ((float) 1000000 * localOriginTime), 0L, null, hash, 48, null);
                    localArrayList2.add(localClipInfo);
                    // Non-editable beans get the placeholder resource whatever flag is, and they
                    // are kept out of the returned list.
                    AlbumEditBean localAlbumEditBean = new AlbumEditBean(localFloat4, hash, null, false, false, "", 0, 1.0F, localFloat3, false);
                    Object localCompanion = MediaResource.CREATOR;
                    Uri localUri = Uri.EMPTY;
                    Intrinsics.checkNotNullExpressionValue(localUri, "EMPTY");
                    String contentName = localClip.getContentName();
                    Item localItem = Item.createEmpty();

                    Intrinsics.checkNotNullExpressionValue(localItem, "empty()");
                    MediaResource localMediaResource = new MediaResource(localUri, contentName, localItem, localClip.getContentName());
                    localAlbumEditBean.setMediaResource(localMediaResource);

                    this.getAlbumEditBeans().add(localAlbumEditBean);
                }
                // A clip's in point is the running sum of earlier timeline lengths. For example,
                // 2.25 s then 2 s puts the third clip at 4.25 s.
                localFloat3 += localFloat4;
                // Maps the content ID to the clip's position in intValues; a repeated ID keeps the
                // later index.
                String contentId = localClip.getContentID();
                if(contentId != null) {
                    getIntValues().put(contentId, clipIndex);
                }
                clipIndex = nextIndex;
            }
            if(DEBUG) {
                Log.d("story_container", Intrinsics.stringPlus("normal clip duration:", Float.valueOf(localFloat3)));
            }

            // Overlay clips are placed by their own time ranges, with no speed or transition
            // adjustment.
            if(localList1 != null) {
                int overlaySize = localList1.size();
                // The loop runs once per overlay; this size check keeps an empty list from
                // reaching get(0).
                if(overlaySize > 0) {
                    int j = 0;
                    while(true) {
                        int nextIndex = j + 1;
                        OverlayClip localOverlayClip = (OverlayClip) localList1.get(j);
                        // The local range gives the start inside the source media; the main range
                        // gives the overlay's timeline in point and its duration.
                        TimeRange localTimeRange = localOverlayClip.getLocalTimeRange();

                        TimeRange localTimeRange1 = localOverlayClip.getTimeRange();
                        float inPoint = (float) localTimeRange1.getStart().getValue() / (float) localTimeRange1.getStart().getTimeScale();
                        float localStart = (float) localTimeRange.getStart().getValue() / (float) localTimeRange.getStart().getTimeScale();
                        float duration = (float) localTimeRange1.getDuration().getValue() / (float) localTimeRange1.getDuration().getTimeScale();
                        float scale = 1000000;
                        // Source window in microseconds: a local start of 0.5 s and a duration of
                        // 2 s give 500000 to 2500000. The in point is scaled the same way.
                        long localLong3 = (long) (localStart * scale);
                        long localLong4 = localLong3 + (long) (duration * scale);
                        long localLong5 = (long) (scale * inPoint);

                        if(DEBUG) {
                            Log.d("story_container", Intrinsics.stringPlus("contentName:", (Object) localOverlayClip.getClipInfo().getContentName()));
                            Log.d("story_container", Intrinsics.stringPlus("contentID:", (Object) localOverlayClip.getClipInfo().getContentID()));
                        }
                        if(DEBUG) {
                            Log.d("story_container", Intrinsics.stringPlus("inPoint:", Float.valueOf(inPoint)));
                        }

                        int localInt3 = localOverlayClip.hashCode();
                        if(DEBUG) {
                            Log.d("story_container", Intrinsics.stringPlus("initClips overlayClip hashCode:", Integer.valueOf(localInt3)));
                        }

                        Clip localClip = localOverlayClip.getClipInfo();
                        List localList3 = localOverlayClip.getSize();
                        float ratio;
                        // A two-element size gives the first value over the second, so [720, 1280]
                        // yields 0.5625; any other length falls back to 1.0.
                        if(localList3.size() == 2) {
                            ratio = ((Number) localList3.get(0)).floatValue() / ((Number) localList3.get(1)).floatValue();
                        } else {
                            ratio = 1.0F;
                        }

                        if(localClip.isEditable()) {
                            ClipSourceType localClipSourceType = localClip.getSourceType();
                            SourceType localSourceType;
                            if(localClipSourceType != null) {
                                localSourceType = localClipSourceType.getKey();
                            } else {
                                localSourceType = null;
                            }

                            // Media type defaults to 1, with 2, 3 and 4 for the CUTOUT,
                            // FACE_CARTOON and FACE_AGE source types; a missing source type keeps
                            // 1.
                            int mediaType = 1;
                            if(localSourceType != null) {
                                switch (localSourceType) {
                                    case CUTOUT:
                                        mediaType = 2;
                                        break;
                                    case FACE_CARTOON:
                                        mediaType = 3;
                                        break;
                                    case FACE_AGE:
                                        mediaType = 4;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Overlay beans take the overlay's own unadjusted duration and
                            // timeline in point, unlike main clips.
                            AlbumEditBean localAlbumEditBean = new AlbumEditBean(duration, localInt3, null, false, true, "", mediaType, ratio, inPoint, false);
                            if(flag) {
                                Object localCompanion = MediaResource.CREATOR;
                                Uri localUri = Uri.EMPTY;
                                Intrinsics.checkNotNullExpressionValue(localUri, "EMPTY");
                                String contentName = localClip.getContentName();
                                Item localItem = Item.createEmpty();
                                Intrinsics.checkNotNullExpressionValue(localItem, "empty()");
                                MediaResource localMediaResource = new MediaResource(localUri, contentName, localItem, localClip.getContentName());
                                localAlbumEditBean.setMediaResource(localMediaResource);
                                ArrayList localArrayList2 = this.getExtraClipInfos();
                                String content = localClip.getContentName();


                                // Overlay ClipInfos carry the OverlayClip instead of a Clip and go
                                // to extraClipInfos rather than clipInfos.
                                localArrayList2.add(new ClipInfo(null, content, localLong3, localLong4, localLong5, localOverlayClip, localInt3, 1, null));
                            } else {
                                this.getExtraClipInfos().add(new ClipInfo(null, "", localLong3, localLong4, localLong5, localOverlayClip, localInt3, 1, null));
                            }
                            AlbumEditBean localAlbumEditBean1 = localAlbumEditBean;
                            localArrayList1.add(localAlbumEditBean1);
                            this.getAlbumEditBeans().add(localAlbumEditBean1);
                        } else {
                            ArrayList localArrayList4 = this.getExtraClipInfos();
                            String content = localClip.getContentName();

                            // Fixed overlays keep their content name in the ClipInfo regardless of
                            // flag.
                            localArrayList4.add(new ClipInfo(null, content, localLong3, localLong4, localLong5, localOverlayClip, localInt3, 1, null));
                            ClipSourceType localClipSourceType1 = localClip.getSourceType();
                            SourceType localSourceType1;
                            if(localClipSourceType1 != null) {
                                localSourceType1 = localClipSourceType1.getKey();
                            } else {
                                localSourceType1 = null;
                            }

                            int mediaType = 1;
                            if(localSourceType1 != null) {
                                switch (localSourceType1) {
                                    case CUTOUT:
                                        mediaType = 2;
                                        break;
                                    case FACE_CARTOON:
                                        mediaType = 3;
                                        break;
                                    case FACE_AGE:
                                        mediaType = 4;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Built like the editable overlay bean but with the fifth argument
                            // false, and it is not added to the returned list.
                            AlbumEditBean localAlbumEditBean = new AlbumEditBean(duration, localInt3, null, false, false, "", mediaType, ratio, inPoint, false);
                            Object localCompanion = MediaResource.CREATOR;
                            Uri localUri = Uri.EMPTY;
                            Intrinsics.checkNotNullExpressionValue(localUri, "EMPTY");
                            String contentName = localClip.getContentName();
                            Item localItem = Item.createEmpty();
                            Intrinsics.checkNotNullExpressionValue(localItem, "empty()");
                            MediaResource localMediaResource = new MediaResource(localUri, contentName, localItem, localClip.getContentName());
                            localAlbumEditBean.setMediaResource(localMediaResource);
                            this.getAlbumEditBeans().add(localAlbumEditBean);
                        }

                        String contentId = localClip.getContentID();
                        if(contentId != null) {
                            // Overlay content IDs map to the overlay's index in indexValues, kept
                            // apart from the main clips' intValues.
                            this.getIndexValues().put(contentId, j);
                        }
                        if(nextIndex >= overlaySize) {
                            break;
                        }

                        j = nextIndex;
                    }
                }

                Unit localUnit2 = Unit.INSTANCE;
                Unit localUnit1 = Unit.INSTANCE;
            }
        }

        if(DEBUG) {
            Log.d("story_container", Intrinsics.stringPlus("editAlbumList.size:", Integer.valueOf(this.getAlbumEditBeans().size())));
            Log.d("story_container", Intrinsics.stringPlus("clipInfoList.size:", Integer.valueOf(this.getClipInfos().size())));
            Log.d("story_container", Intrinsics.stringPlus("overlayClipList.size:", Integer.valueOf(this.getExtraClipInfos().size())));
            Log.d("story_container", Intrinsics.stringPlus("selectAlbumList.size:", Integer.valueOf(localArrayList1.size())));
        }

        // Sorts the full bean list in place by in point. The sort is stable, so main clips stay
        // ahead of overlays that share their in point.
        List localList4 = (List) this.getAlbumEditBeans();
        if(localList4.size() > 1) {
            CollectionsKt.sortWith(localList4, (Comparator) new ClipInPointComparator());
        }

        // The returned list is a separately sorted copy of the editable beans, so reordering it
        // leaves albumEditBeans unchanged.
        ArrayList localArrayList2 = new ArrayList((Collection) localArrayList1);
        List localList5 = (List) localArrayList2;
        if(localList5.size() > 1) {
            CollectionsKt.sortWith(localList5, (Comparator) new ClipInPointSortComparator());
        }
        // Only the earliest editable bean starts in check mode. With no editable clips, nothing is
        // marked and an empty list is returned.
        if(!((Collection) localArrayList2).isEmpty()) {
            ((AlbumEditBean) localArrayList2.get(0)).setCheckMode(true);
        }

        return localArrayList2;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Target of the static StoryContainer.getInstance; the first call creates the container
         * through the lazy holder.
         */
        public final StoryContainer getInstance() {
            return (StoryContainer) StoryContainer.getLazyInstance().getValue();
        }

        /**
         * Ignores its marker argument and exists so the static field can build the Companion by
         * passing null.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

/*
 * Holds the project as one shared instance whose lists contain model beans; engine objects hang
 * off those beans and are built elsewhere. Saving copies the fields into a Draft, converts each
 * track with LMeicamVideoTrack.of or LTrackInfo.of, and writes it with a Gson that records the
 * concrete class of every ClipInfo. Loading parses first and only on success clears the instance
 * and refills it, converting each saved track back with parseToTimelineData.
 */
package com.veltatix.engine.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.engine.local.LMeicamAudioTrack;
import com.veltatix.engine.local.LMeicamStickerCaptionTrack;
import com.veltatix.engine.local.LMeicamTimelineVideoFxTrack;
import com.veltatix.engine.local.LMeicamVideoTrack;
import com.veltatix.engine.local.LTrackInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The project being edited in the veltatix editor, shared by its screens: resolution and ratio,
 * the video, audio, sticker/caption and timeline-effect tracks, the timeline filter, the clip
 * being edited, the watermark and the reward state. toDraftJson / fromDraftJson save and restore
 * it (the engine objects are rebuilt from it).
 */
public class TimelineData {
    /**
     * Created eagerly, so getInstance never returns null and every caller shares this object.
     */
    private static final TimelineData INSTANCE = new TimelineData();

    /**
     * Saved in drafts under the name waterMarkPath.
     */
    public String mWaterMarkPath;
    private String projectName = "";
    private NvsVideoResolution videoResolution;
    private int makeRatio;
    /**
     * Not saved in drafts; reset by clearData and so by every successful load.
     */
    private boolean rewardHD;
    private boolean rewardWaterMark;
    private List<MeicamVideoTrack> meicamVideoTrackList = new ArrayList<>();
    private List<MeicamAudioTrack> meicamAudioTrackList = new ArrayList<>();
    private List<MeicamStickerCaptionTrack> meicamStickerCaptionTrackList = new ArrayList<>();
    private List<MeicamTimelineVideoFxTrack> meicamTimelineVideoFxTrackList = new ArrayList<>();
    /**
     * Saved whole in the draft as a MeicamVideoFx, parameters included, but not its transient
     * engine object.
     */
    private MeicamVideoFx filterFx;
    /**
     * transient and absent from Draft, so it is neither saved nor restored.
     */
    private transient MeicamVideoClip selectedMeicamClipInfo;

    public static TimelineData getInstance() {
        return INSTANCE;
    }

    /** Forgets the whole project. */
    public void clearData() {
        // The lists are replaced with new ones rather than cleared, so a list a caller fetched
        // earlier keeps its contents but is no longer part of the project.
        mWaterMarkPath = null;
        projectName = "";
        videoResolution = null;
        makeRatio = 0;
        rewardHD = false;
        rewardWaterMark = false;
        meicamVideoTrackList = new ArrayList<>();
        meicamAudioTrackList = new ArrayList<>();
        meicamStickerCaptionTrackList = new ArrayList<>();
        meicamTimelineVideoFxTrackList = new ArrayList<>();
        filterFx = null;
        selectedMeicamClipInfo = null;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public NvsVideoResolution getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(NvsVideoResolution videoResolution) {
        this.videoResolution = videoResolution;
    }

    public int getMakeRatio() {
        return makeRatio;
    }

    public void setMakeRatio(int makeRatio) {
        this.makeRatio = makeRatio;
    }

    public boolean isRewardHD() {
        return rewardHD;
    }

    public void setRewardHD(boolean rewardHD) {
        this.rewardHD = rewardHD;
    }

    public boolean isRewardWaterMark() {
        return rewardWaterMark;
    }

    public void setRewardWaterMark(boolean rewardWaterMark) {
        this.rewardWaterMark = rewardWaterMark;
    }

    public List<MeicamVideoTrack> getMeicamVideoTrackList() {
        return meicamVideoTrackList;
    }

    public List<MeicamAudioTrack> getMeicamAudioTrackList() {
        return meicamAudioTrackList;
    }

    public void setMeicamAudioTrackList(List<MeicamAudioTrack> list) {
        // Stores the caller's list itself, so later changes through either reference are shared.
        this.meicamAudioTrackList = list;
    }

    public List<MeicamStickerCaptionTrack> getMeicamStickerCaptionTrackList() {
        return meicamStickerCaptionTrackList;
    }

    public List<MeicamTimelineVideoFxTrack> getMeicamTimelineVideoFxTrackList() {
        return meicamTimelineVideoFxTrackList;
    }

    public MeicamVideoFx getFilterFx() {
        return filterFx;
    }

    public MeicamVideoClip getSelectedMeicamClipInfo() {
        return selectedMeicamClipInfo;
    }

    public void setSelectedMeicamClipInfo(MeicamVideoClip clip) {
        this.selectedMeicamClipInfo = clip;
    }

    /** The saved form of one draft. */
    private static final class Draft {
        /**
         * Field names become the JSON keys of a draft; the reward flags and selected clip have no
         * field here.
         */
        String projectName;
        NvsVideoResolution videoResolution;
        int makeRatio;
        String waterMarkPath;
        MeicamVideoFx filterFx;
        List<LMeicamVideoTrack> videoTracks = new ArrayList<>();
        List<LMeicamAudioTrack> audioTracks = new ArrayList<>();
        List<LMeicamStickerCaptionTrack> stickerCaptionTracks = new ArrayList<>();
        List<LMeicamTimelineVideoFxTrack> timelineVideoFxTracks = new ArrayList<>();
    }

    /** Clips are saved with their class name, so each comes back as the kind it was. */
    private static final class ClipInfoFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Handles only values whose declared type is exactly ClipInfo; a field declared as a
            // subclass is written by plain reflection without the wrapper.
            if (type.getRawType() != ClipInfo.class) {
                return null;
            }
            // Passed to getDelegateAdapter so Gson skips this factory and hands back the plain
            // adapter for the concrete class, instead of coming back here.
            TypeAdapterFactory self = this;
            return (TypeAdapter<T>) new TypeAdapter<ClipInfo>() {
                @Override
                public void write(JsonWriter out, ClipInfo value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    JsonObject object = new JsonObject();
                    // E.g. a sticker becomes {"kind":
                    // "com.veltatix.engine.bean.MeicamStickerClip", "data": {its fields}}; null is
                    // written as plain null.
                    object.addProperty("kind", value.getClass().getName());
                    TypeAdapter delegate = gson.getDelegateAdapter(self, TypeToken.get(value.getClass()));
                    object.add("data", delegate.toJsonTree(value));
                    gson.toJson(object, out);
                }

                @Override
                public ClipInfo read(JsonReader in) {
                    // The wrapper is read as a tree so kind is known before data is turned into an
                    // object.
                    JsonElement element = JsonParser.parseReader(in);
                    if (element.isJsonNull()) {
                        return null;
                    }
                    JsonObject object = element.getAsJsonObject();
                    try {
                        // The named class must load and be a ClipInfo, else reading fails with
                        // JsonParseException; data is then read with that class's plain adapter.
                        Class<?> kind = Class.forName(object.get("kind").getAsString());
                        if (!ClipInfo.class.isAssignableFrom(kind)) {
                            throw new JsonParseException("not a clip: " + kind);
                        }
                        return (ClipInfo) gson.getDelegateAdapter(self, TypeToken.get(kind)).fromJsonTree(object.get("data"));
                    } catch (ClassNotFoundException e) {
                        throw new JsonParseException(e);
                    }
                }
            };
        }
    }

    private static Gson draftGson() {
        // Saving and loading must both use this setup, or the kind wrapper is neither written nor
        // understood.
        return new GsonBuilder().registerTypeAdapterFactory(new ClipInfoFactory()).create();
    }

    /**
     * Tracks are converted in list order, so a draft keeps their order.
     */
    public String toDraftJson() {
        Draft draft = new Draft();
        draft.projectName = projectName;
        draft.videoResolution = videoResolution;
        draft.makeRatio = makeRatio;
        draft.waterMarkPath = mWaterMarkPath;
        draft.filterFx = filterFx;
        for (MeicamVideoTrack track : meicamVideoTrackList) {
            draft.videoTracks.add(LMeicamVideoTrack.of(track));
        }
        for (MeicamAudioTrack track : meicamAudioTrackList) {
            // These three kinds are filled by LTrackInfo.of into a new empty track of the same
            // index; the cast relies on it returning that kind.
            draft.audioTracks.add((LMeicamAudioTrack) LTrackInfo.of(new LMeicamAudioTrack(track.getIndex()), track));
        }
        for (MeicamStickerCaptionTrack track : meicamStickerCaptionTrackList) {
            draft.stickerCaptionTracks.add((LMeicamStickerCaptionTrack) LTrackInfo.of(new LMeicamStickerCaptionTrack(track.getIndex()), track));
        }
        for (MeicamTimelineVideoFxTrack track : meicamTimelineVideoFxTrackList) {
            draft.timelineVideoFxTracks.add((LMeicamTimelineVideoFxTrack) LTrackInfo.of(new LMeicamTimelineVideoFxTrack(track.getIndex()), track));
        }
        return draftGson().toJson(draft);
    }

    /** Replaces the project with the saved one; false (project untouched) for unreadable text. */
    public boolean fromDraftJson(String json) {
        Draft draft;
        try {
            // Syntax errors come as JsonSyntaxException, a JsonParseException; empty text yields
            // null and is rejected below.
            draft = draftGson().fromJson(json, Draft.class);
        } catch (JsonParseException | IllegalStateException e) {
            return false;
        }
        if (draft == null) {
            return false;
        }
        // Clearing also resets the reward flags and selected clip, which no draft carries.
        clearData();
        // A missing name becomes "", the same as clearData's default.
        projectName = draft.projectName == null ? "" : draft.projectName;
        videoResolution = draft.videoResolution;
        makeRatio = draft.makeRatio;
        mWaterMarkPath = draft.waterMarkPath;
        filterFx = draft.filterFx;
        // Tracks come back in saved order, each rebuilt as a model track from its saved form.
        for (LMeicamVideoTrack track : draft.videoTracks) {
            meicamVideoTrackList.add(track.parseToTimelineData());
        }
        for (LMeicamAudioTrack track : draft.audioTracks) {
            meicamAudioTrackList.add(track.parseToTimelineData());
        }
        for (LMeicamStickerCaptionTrack track : draft.stickerCaptionTracks) {
            meicamStickerCaptionTrackList.add(track.parseToTimelineData());
        }
        for (LMeicamTimelineVideoFxTrack track : draft.timelineVideoFxTracks) {
            meicamTimelineVideoFxTrackList.add(track.parseToTimelineData());
        }
        return true;
    }
}

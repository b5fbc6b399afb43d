/*
 * Edits a project held in the shared TimelineData. loadProject fills the project from a draft or
 * from picked media, a new engine timeline is built from it, and buildViews lays out the preview,
 * the clip strip and the menus. A menu pick opens a panel through BottomViewHelper; the panel
 * reports back through listeners or through EventBus messages handled in onMessageEvent, and the
 * activity answers the panels' queries as their Provider. Each edit changes the model, mostly
 * effects on the selected clip, then asks AppEngineHolder to refresh the engine. The strip's
 * playhead chooses the selected clip.
 */
package com.veltatix.myvideo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.bean.Resource;
import com.garrilia.story.permission.PermissionCallback;
import com.garrilia.story.permission.PermissionItem;
import com.garrilia.story.permission.PermissionRequester;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.bean.navigation.NavigationItem;
import com.veltatix.base.utils.ResolutionUtils;
import com.veltatix.base.view.adapter.NavigationAdapter;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioFx;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionItem;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.PipTransformInfo;
import com.veltatix.engine.bean.TimelineData;
import com.veltatix.engine.bean.TimelineDataUtil;
import com.veltatix.engine.bean.background.MeicamStoryboardInfo;
import com.veltatix.myvideo.activity.presenter.BottomViewHelper;
import com.veltatix.myvideo.activity.presenter.ClipCuttingPresenter;
import com.veltatix.myvideo.activity.presenter.Provider;
import com.veltatix.myvideo.adapter.EditorTimelineRectCoverAdapter;
import com.veltatix.myvideo.bean.AdjustEffectItem;
import com.veltatix.myvideo.bean.CurveSpeedItem;
import com.veltatix.myvideo.bean.EffectInfo;
import com.veltatix.myvideo.fragment.CaptionStyleFragment;
import com.veltatix.myvideo.fragment.CustomStickerEffectFragment;
import com.veltatix.myvideo.fragment.EffectFragment;
import com.veltatix.myvideo.fragment.StickerNewFragment;
import com.veltatix.myvideo.fragment.TransitionParentFragment;
import com.veltatix.myvideo.player.view.PipTransformView;
import com.veltatix.myvideo.view.AdjustPanel;
import com.veltatix.myvideo.view.BottomContainer;
import com.veltatix.myvideo.view.FilterPanel;
import com.veltatix.myvideo.view.MYCanvasBlur;
import com.veltatix.myvideo.view.MYCanvasColor;
import com.veltatix.myvideo.view.MYCanvasStyle;
import com.veltatix.myvideo.view.MYCompoundCaptionEditView;
import com.veltatix.myvideo.view.ThemePanel;
import com.veltatix.myvideo.view.editview.EditAnimationView;
import com.veltatix.myvideo.view.editview.EditChangeSpeedCurveView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

import cn.prime.story.android.R;
import story.presenter.ActivityResultHelper;
import story.presenter.AdjustItem;
import story.presenter.AppEngineHolder;
import story.presenter.BaseSelectPanel;
import story.presenter.ClipMatcher;
import story.presenter.EffectCatalog;
import story.presenter.EntryType;
import story.presenter.EventListener2;
import story.presenter.FilterItem;
import story.presenter.ResourceLoadCallback;
import story.presenter.ResourceLoader;
import story.presenter.Router;

/**
 * The free editor: the user's own clips ("bundle.data") or a saved draft ("draft_path", the
 * draft's json file or its folder) as the shared project, its timeline in a preview with play
 * and pause, the panel area (BottomContainer) and export through CompileActivity.
 */
public class DraftEditActivity extends AppCompatActivity implements Provider {
    /**
     * Name of the json file inside a draft folder; loadProject appends it when draft_path names a
     * directory.
     */
    public static final String DRAFT_FILE = "draft.json";
    /**
     * Canvas colors by panel position; the first, black, is also what getCanvasColor reports for a
     * clip without a stored color.
     */
    private static final String[] CANVAS_COLORS = {"#FF000000", "#FFFFFFFF", "#FFFF365E", "#FF700EFF", "#FF2AB6FF"};
    /**
     * Ratio labels in the ratio bar's order; setRatio parses a label and stores its position plus
     * one as the make ratio.
     */
    private static final String[] RATIOS = {"9:16", "1:1", "16:9", "3:4", "4:3"};
    /**
     * The engine timeline now shown. rebuildTimeline replaces it, and the preview helpers read
     * this field each time instead of keeping their own copy.
     */
    private NvsTimeline timeline;
    private ImageView playButton;
    private NvsLiveWindow liveWindow;
    private BottomContainer container;
    private BottomViewHelper bottomViewHelper;
    private RecyclerView ratioBar;
    private EditorTimelineRectCoverAdapter stripAdapter;
    /**
     * Half the screen width in pixels, given twice to the strip adapter each time its data is set.
     */
    private int stripSide;
    /**
     * Strip pixels per timeline microsecond, 50 dp a second: at density 3 that is 150 px per
     * 1,000,000 µs, or 0.00015.
     */
    private double stripScale;

    /**
     * The order matters. The project is loaded before the engine timeline is built from it, and
     * buildViews needs that timeline. buildViews also creates the container the helper is attached
     * to.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadProject(getIntent());
        timeline = AppEngineHolder.getInstance().newTimeline();
        setContentView(buildViews());
        bottomViewHelper = new BottomViewHelper(this);
        bottomViewHelper.attachView(container);
        // Registers for the ActivityResultHelper messages handled in onMessageEvent; onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        bottomViewHelper.detach();
        super.onDestroy();
    }

    /**
     * A non-empty draft_path is used in place of picked media. The draft's json replaces the
     * shared project and its first main-track clip is selected. If the file cannot be read, the
     * activity finishes.
     */
    private void loadProject(Intent intent) {
        String draftPath = intent.getStringExtra("draft_path");
        if (!TextUtils.isEmpty(draftPath)) {
            File file = new File(draftPath);
            // A folder path means the draft.json inside that folder.
            if (file.isDirectory()) file = new File(file, DRAFT_FILE);
            try {
                TimelineData.getInstance().fromDraftJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                List<ClipInfo<?>> clips = TimelineDataUtil.getMainTrackVideoClip();
                // If the main track is empty, the selection is left as it was.
                if (!clips.isEmpty()) TimelineData.getInstance().setSelectedMeicamClipInfo((MeicamVideoClip) clips.get(0));
            } catch (IOException e) {
                finish();
            }
            return;
        }
        // Without a draft, the picks become the main track in their order.
        ArrayList<MediaData> media = intent.getParcelableArrayListExtra("bundle.data");
        new ClipCuttingPresenter().setMainTrackClips(media);
        // Picks are moved onto tracks of their own only for the picture-in-picture entry with two
        // or more picks.
        if (intent.getSerializableExtra("from_type") == EntryType.EDITOR_PIP && media != null && media.size() > 1) {
            putPicturesInPicture();
        }
    }

    /** The picks after the first go, each from the start, on a track of their own over the main one, at half size. */
    private static void putPicturesInPicture() {
        // The loop keeps taking the second main clip, so the main track ends with only the first
        // pick. Each new track gets the list's size as its index, so with three picks the second
        // goes to track 1 and the third to track 2.
        List<MeicamVideoTrack> tracks = TimelineData.getInstance().getMeicamVideoTrackList();
        List<ClipInfo> main = tracks.get(0).getClipInfoList();
        while (main.size() > 1) {
            MeicamVideoTrack track = new MeicamVideoTrack(tracks.size());
            MeicamVideoClip clip = (MeicamVideoClip) main.remove(1);
            clip.setTrackIndex(track.getIndex());
            clip.setIndex(0);
            // The clip moves to the start of its track and keeps its length: a clip from 5 s to 8
            // s becomes 0 s to 3 s.
            clip.setOutPoint(clip.getOutPoint() - clip.getInPoint());
            clip.setInPoint(0);
            // Half size in both directions. The first propertyFx call creates the transform effect
            // and the second finds the same one.
            propertyFx(clip).setFloatVal(PIP_SCALE_X, 0.5f);
            propertyFx(clip).setFloatVal(PIP_SCALE_Y, 0.5f);
            track.getClipInfoList().add(clip);
            tracks.add(track);
        }
    }

    /**
     * Parameter names of the property effect that the picture-in-picture outline changes.
     */
    private static final String PIP_SCALE_X = "Scale X";
    private static final String PIP_SCALE_Y = "Scale Y";
    private static final String PIP_X = "Trans X";
    private static final String PIP_Y = "Trans Y";
    private static final String PIP_ROTATION = "Rotation";

    /** The clip's property effect (its transform and animation), made when it has none. */
    private static MeicamVideoFx propertyFx(MeicamVideoClip clip) {
        MeicamVideoFx fx = TimelineDataUtil.findPropertyFx(clip);
        // The property effect is added to the clip's list on first use, so later calls change the
        // same parameters.
        if (fx == null) {
            fx = new MeicamVideoFx();
            fx.setType(TimelineDataUtil.FX_TYPE_PROPERTY);
            fx.setDesc("Transform 2D");
            clip.getVideoFxs().add(fx);
        }
        return fx;
    }

    /**
     * Returns the first clip of video track 1, or null when there is no second track or that track
     * is empty. Only this clip gets the outline.
     */
    private MeicamVideoClip pipClip() {
        List<MeicamVideoTrack> tracks = TimelineData.getInstance().getMeicamVideoTrackList();
        return tracks.size() < 2 || tracks.get(1).getClipInfoList().isEmpty() ? null : (MeicamVideoClip) tracks.get(1).getClipInfoList().get(0);
    }

    /** The picture-in-picture outline over the preview; a drag moves the clip, a pinch or the handle scales and turns it. */
    private void addPipView(FrameLayout preview) {
        MeicamVideoClip clip = pipClip();
        // With no picture-in-picture clip, the preview gets no outline view.
        if (clip == null) return;
        PipTransformView pipView = new PipTransformView(this, null);
        pipView.setId(R.id.editor_pip);
        preview.addView(pipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pipView.setOnPipTouchListener(new PipTransformView.OnPipTouchListener() {
            @Override
            public void onDrag(PointF start, PointF end) {
                MeicamVideoFx fx = propertyFx(clip);
                // Preview pixels are turned into timeline units through timelineScale: a 10 px
                // drag at scale 2 adds 20. The y sign is flipped here and flipped again in
                // pipInfo, so a drag down moves the outline down.
                fx.setFloatVal(PIP_X, fx.getFloatVal(PIP_X) + (end.x - start.x) * timelineScale());
                fx.setFloatVal(PIP_Y, fx.getFloatVal(PIP_Y) - (end.y - start.y) * timelineScale());
                pipChanged(pipView, clip);
            }

            @Override
            public void onTransform(float scaleValue, float rotateDegree) {
                MeicamVideoFx fx = propertyFx(clip);
                // Scale multiplies, so a pinch of 1.2 on a clip at 0.5 gives 0.6. The rotation is
                // subtracted here and pipInfo turns by its negative, so the outline follows the
                // fingers.
                fx.setFloatVal(PIP_SCALE_X, fx.getFloatVal(PIP_SCALE_X) * scaleValue);
                fx.setFloatVal(PIP_SCALE_Y, fx.getFloatVal(PIP_SCALE_Y) * scaleValue);
                fx.setFloatVal(PIP_ROTATION, fx.getFloatVal(PIP_ROTATION) - rotateDegree);
                pipChanged(pipView, clip);
            }

            @Override
            public void onTap() {
            }

            @Override
            public void onTouchDown(PointF down) {
            }

            @Override
            public void onTouchUp(PointF pointF) {
            }
        });
        // pipInfo depends on the live window's size, so the outline is placed again after every
        // layout of the preview.
        preview.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> pipView.update(pipInfo(clip)));
    }

    /** Timeline pixels for one preview pixel, the picture fitted in the preview. */
    private float timelineScale() {
        NvsVideoResolution res = timeline.getVideoRes();
        // Before layout the width is 0 and the scale is 1. Otherwise the larger ratio fits the
        // aspect-fit fill mode: a 1080x1920 timeline in a 540x720 window gives max(2, 2.667) =
        // 2.667.
        return liveWindow.getWidth() == 0 ? 1f : Math.max(res.imageWidth / (float) liveWindow.getWidth(), res.imageHeight / (float) liveWindow.getHeight());
    }

    /**
     * Refreshes the engine, then draws the outline again from the same effect values.
     */
    private void pipChanged(PipTransformView pipView, MeicamVideoClip clip) {
        AppEngineHolder.getInstance().refresh(0);
        pipView.update(pipInfo(clip));
    }

    /** The corners of the clip's picture on the preview: the picture the preview shows scaled, turned and moved as its transform says. */
    private PipTransformInfo pipInfo(MeicamVideoClip clip) {
        MeicamVideoFx fx = propertyFx(clip);
        float w = liveWindow.getWidth();
        float h = liveWindow.getHeight();
        float scale = timelineScale();
        // The picture's size on the preview: 1080x1920 at scale 2.667 gives 405x720, centered in
        // the window.
        float pw = timeline.getVideoRes().imageWidth / scale;
        float ph = timeline.getVideoRes().imageHeight / scale;
        Matrix matrix = new Matrix();
        // The post calls apply in order: scale and turn about the preview's center, then the move
        // scaled back to preview pixels.
        matrix.postScale(fx.getFloatVal(PIP_SCALE_X), fx.getFloatVal(PIP_SCALE_Y), w / 2, h / 2);
        matrix.postRotate(-fx.getFloatVal(PIP_ROTATION), w / 2, h / 2);
        matrix.postTranslate(fx.getFloatVal(PIP_X) / scale, -fx.getFloatVal(PIP_Y) / scale);
        // The corners of the untransformed picture, clockwise from top-left, as x and y pairs.
        float[] points = {(w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2, (w - pw) / 2, (h + ph) / 2};
        matrix.mapPoints(points);
        List<PointF> corners = new ArrayList<>();
        for (int i = 0; i < points.length; i += 2) corners.add(new PointF(points[i], points[i + 1]));
        PipTransformInfo info = new PipTransformInfo();
        info.setCornerPointList(corners);
        return info;
    }

    /**
     * Builds the screen in code, top to bottom: the back and export bar, the preview, the strip, a
     * fragment area one third of the screen high, the panel container, the ratio bar and the menu
     * bar. The live window must exist before the timeline is connected to it at the end.
     */
    private View buildViews() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        ImageView back = new ImageView(this);
        back.setId(R.id.iv_back);
        back.setImageResource(R.drawable.ic_page_back);
        back.setOnClickListener(v -> finish());
        bar.addView(back);
        TextView export = new TextView(this);
        export.setId(R.id.tv_story_export);
        export.setText(R.string.editor_export);
        export.setGravity(Gravity.END);
        export.setOnClickListener(v -> export());
        bar.addView(export, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        column.addView(bar);

        FrameLayout preview = new FrameLayout(this);
        liveWindow = new NvsLiveWindow(this);
        liveWindow.setId(R.id.live_window);
        liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT);
        preview.addView(liveWindow);
        playButton = new ImageView(this);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> togglePlay());
        preview.addView(playButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // This must come after liveWindow is set, because the outline's geometry reads the live
        // window.
        addPipView(preview);
        column.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        column.addView(buildStrip(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(48 * getResources().getDisplayMetrics().density)));

        FrameLayout fragments = new FrameLayout(this);
        fragments.setId(R.id.editor_fragment_container);
        column.addView(fragments, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 3));
        container = new BottomContainer(this);
        container.setVisibility(View.GONE);
        column.addView(container);
        // The ratio bar stays hidden until the ratio menu item shows it.
        ratioBar = menuBar(column, ratioItems(), position -> setRatio(position));
        ratioBar.setVisibility(View.GONE);
        // A pick hides the ratio bar and opens the entry at the same position in MENU, so
        // menuItems and MENU share one order.
        menuBar(column, menuItems(), position -> {
            ratioBar.setVisibility(View.GONE);
            openMenu(MENU[position]);
        }).setId(R.id.editor_menu);

        NvsStreamingContext context = NvsStreamingContext.getInstance();
        context.connectTimelineWithLiveWindow(timeline, liveWindow);
        // Shows the first frame before any playback.
        context.seekTimeline(timeline, 0, 1, 0);
        return column;
    }

    /**
     * The main track's clips under the preview, 50 dp a second, scrolled under a line in its middle, the playhead: the
     * preview shows the frame under it, and the clip under it is the selected clip, framed.
     */
    private View buildStrip() {
        FrameLayout frame = new FrameLayout(this);
        RecyclerView strip = new RecyclerView(this);
        strip.setId(R.id.editor_strip);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stripSide = getResources().getDisplayMetrics().widthPixels / 2;
        stripScale = 50 * getResources().getDisplayMetrics().density / 1_000_000d;
        stripAdapter = new EditorTimelineRectCoverAdapter(this, stripSide, stripSide, mainClips(), stripScale);
        // The selected clip's position on the main track, or -1 when the selection is not there.
        stripAdapter.setSelected(TimelineDataUtil.getMainTrackVideoClip().indexOf(selectedClip()));
        strip.setAdapter(stripAdapter);
        strip.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only horizontal scrolling moves the playhead.
                if (dx != 0) moveToPlayhead(view);
            }
        });
        frame.addView(strip);
        View playhead = new View(this);
        playhead.setBackgroundColor(Color.WHITE);
        frame.addView(playhead, new FrameLayout.LayoutParams(Math.round(2 * getResources().getDisplayMetrics().density), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        return frame;
    }

    /**
     * The engine clips bound to the main track's model clips, in order; the strip draws these.
     */
    private static List<NvsVideoClip> mainClips() {
        List<NvsVideoClip> clips = new ArrayList<>();
        for (ClipInfo<?> clip : TimelineDataUtil.getMainTrackVideoClip()) clips.add(((MeicamVideoClip) clip).getObject());
        return clips;
    }

    /** The strip shows the main track as the timeline now has it. */
    private void refreshStrip() {
        stripAdapter.setData(stripSide, stripSide, mainClips(), stripScale);
        stripAdapter.notifyDataSetChanged();
    }

    /** The preview goes to the strip's playhead; the clip there becomes the selected clip, which the shown panel then shows. */
    private void moveToPlayhead(RecyclerView strip) {
        float x = strip.getWidth() / 2f;
        View cover = strip.findChildViewUnder(x, strip.getHeight() / 2f);
        // The clip index is the adapter position minus one. When no cover is under the center, the
        // result is -1 and nothing happens.
        int index = cover == null ? -1 : strip.getChildAdapterPosition(cover) - 1;
        List<ClipInfo<?>> clips = TimelineDataUtil.getMainTrackVideoClip();
        if (index < 0 || index >= clips.size()) return;
        MeicamVideoClip clip = (MeicamVideoClip) clips.get(index);
        // The seek position is as far into the clip as the playhead is across its cover. For a
        // cover from 100 to 400 px with the playhead at 250, that is halfway, so a clip from 2 s
        // to 6 s seeks to 4 s.
        long position = clip.getInPoint() + (long) ((x - cover.getLeft()) / cover.getWidth() * (clip.getOutPoint() - clip.getInPoint()));
        NvsStreamingContext.getInstance().seekTimeline(timeline, position, 1, 0);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        // Inside the selected clip only the preview moves; the selection and the panel stay as
        // they are.
        if (clip == selectedClip()) return;
        TimelineData.getInstance().setSelectedMeicamClipInfo(clip);
        stripAdapter.setSelected(index);
        // Brings the shown panel to the new clip. The canvas and animation panels have their own
        // update; any other shown panel gets the menu values again.
        View shown = container.getShowView();
        if (shown instanceof MYCanvasColor) bottomViewHelper.updateCanvasColor(clip);
        else if (shown instanceof MYCanvasStyle) bottomViewHelper.updateCanvasStyle(clip);
        else if (shown instanceof MYCanvasBlur) bottomViewHelper.updateCanvasBlur(clip);
        else if (shown instanceof EditAnimationView) bottomViewHelper.updateEditAnimation(clip);
        else if (shown != null) {
            bottomViewHelper.applyClipToMenu(clip);
            bottomViewHelper.syncMenuAdapter(clip);
        }
    }

    /**
     * Menu titles in bar order. openMenu compares by title id, so the order only decides where an
     * item sits.
     */
    private static final int[] MENU = {R.string.editor_menu_filter, R.string.editor_menu_adjust,
            R.string.editor_menu_speed, R.string.editor_menu_curve, R.string.editor_menu_canvas,
            R.string.editor_menu_blur, R.string.editor_menu_mask, R.string.editor_menu_animation,
            R.string.editor_menu_voice, R.string.editor_menu_caption, R.string.editor_menu_sticker,
            R.string.editor_menu_effect, R.string.editor_menu_transition, R.string.editor_menu_theme,
            R.string.editor_menu_text_style, R.string.editor_menu_record, R.string.editor_menu_custom_sticker,
            R.string.editor_menu_canvas_style, R.string.editor_menu_opacity, R.string.editor_menu_ratio};
    /**
     * Mask shapes by panel position. setMask adds no mask for position 0 and stores the name of
     * any other position as the mask type.
     */
    private static final String[] MASKS = {"", "Line", "Mirror", "Circle", "Rectangle"};
    /**
     * Voice effects by panel position. Position 0 adds no effect; any other position adds an audio
     * effect with that name.
     */
    private static final String[] VOICES = {"", "Child", "Robot", "Echo", "Deep"};
    /**
     * Speed curves by position in the speed items; getSpeedItems pairs each one with a name from
     * editor_curves.
     */
    private static final String[] CURVES = {"", "(0,1)(0.5,3)(1,1)", "(0,3)(0.5,0.5)(1,3)", "(0,0.5)(1,3)"};
    /**
     * Adjustment parameter names, in the order of the editor_adjusts names.
     */
    private static final String[] ADJUSTS = {"Brightness", "Contrast", "Saturation", "Blackpoint"};
    private static final String MASK_FX = "mask";
    /**
     * Parameter of the property effect that holds the chosen animation's id; getAnimationId reads
     * it back.
     */
    private static final String ANIMATION_ID = "Package Id";
    /**
     * Fonts from the last server answer. FontList fills this list, and getCaptionFonts hands out
     * the same list object.
     */
    private final List<AdjustItem> fonts = new ArrayList<>();

    private List<NavigationItem> menuItems() {
        List<NavigationItem> items = new ArrayList<>();
        for (int title : MENU) items.add(new NavigationItem(0, title, null, R.drawable.editor_menu, true, 0, 0));
        return items;
    }

    private static MeicamVideoClip selectedClip() {
        return TimelineData.getInstance().getSelectedMeicamClipInfo();
    }

    /** Opens the panel or fragment of a menu item for the selected clip. */
    private void openMenu(int title) {
        MeicamVideoClip clip = selectedClip();
        // The shown fragment and the panel container are closed first, so one tool shows at a
        // time.
        showFragment(null);
        if (title == R.string.editor_menu_filter) {
            bottomViewHelper.showTransitionMenu(clip);
            ((BaseSelectPanel) container.getShowView()).loadData(4);
        } else if (title == R.string.editor_menu_adjust) {
            bottomViewHelper.showFilterMenu(clip);
        } else if (title == R.string.editor_menu_speed) {
            // A plain speed clears any speed curve, then the main track is laid out again because
            // the clip's length changes.
            bottomViewHelper.showChangeSpeed((float) clip.getSpeed(), true, speed -> {
                // The selection is read when the value arrives, since the strip may have changed
                // it after the panel opened.
                selectedClip().setSpeed(speed);
                selectedClip().setCurveSpeed("", "");
                refreshMainTrack();
            });
        } else if (title == R.string.editor_menu_curve) {
            bottomViewHelper.showCurveSpeedMenu(clip);
        } else if (title == R.string.editor_menu_canvas) {
            bottomViewHelper.showCanvasColor(clip, new EventListener2() {
                @Override
                public void onEvent(int index, boolean state) {
                    // The color goes into the clip's background storyboard effect, which is
                    // created on first use.
                    background(selectedClip()).setStringVal(BACKGROUND_COLOR, CANVAS_COLORS[index]);
                    AppEngineHolder.getInstance().refresh(0);
                }
            });
        } else if (title == R.string.editor_menu_blur) {
            bottomViewHelper.showCanvasBlur(clip, new EventListener2() {
                @Override
                public void onProgressChanged(int progress, boolean fromUser, int type) {
                    // The panel's 0 to 100 blur is stored as 0 to 1.
                    background(selectedClip()).setFloatVal(BACKGROUND_BLUR, progress / 100f);
                    AppEngineHolder.getInstance().refresh(0);
                }
            });
        } else if (title == R.string.editor_menu_mask) {
            MeicamVideoFx mask = clip.getVideoFxByType(MeicamVideoFx.TYPE_BUILTIN, MASK_FX);
            // The shown shape is the stored mask name's position in MASKS. An unknown name gives
            // -1, which the listener turns into 0.
            int index = mask == null ? 0 : Arrays.asList(MASKS).indexOf(mask.getStringVal(MASK_TYPE));
            bottomViewHelper.showEditMask(mask != null && mask.getFloatVal(MASK_INVERSE) > 0, index, new EventListener2() {
                private int shape = Math.max(0, index);

                @Override
                public void onEvent(int index, boolean mirror) {
                    // An index below 0 keeps the last shape and changes only the mirror setting.
                    if (index >= 0) shape = index;
                    setMask(selectedClip(), shape, mirror);
                }
            });
        } else if (title == R.string.editor_menu_animation) {
            bottomViewHelper.showEditAnimation(getString(R.string.xu), clip);
        } else if (title == R.string.editor_menu_voice) {
            bottomViewHelper.showChangeVoice(null, new EventListener2() {
                @Override
                public void onEvent(int index, boolean state) {
                    // Voices replace each other: the list is cleared before the new effect is
                    // added.
                    selectedClip().getMeicamAudioFxes().clear();
                    if (index > 0) selectedClip().getMeicamAudioFxes().add(new MeicamAudioFx(VOICES[index]));
                    AppEngineHolder.getInstance().refresh(0);
                }
            });
        } else if (title == R.string.editor_menu_caption) {
            // Fonts load first. FontList opens the caption menu once the load answers, whether it
            // brings fonts, nothing or a placeholder.
            new ResourceLoader(this, new FontList(() -> bottomViewHelper.showCaptionMenu(new EventListener2() {
                @Override
                public void onEvent(int index, boolean state) {
                    // A picked caption is placed at the playhead and its editor opens.
                    editCaption(addCaption(index));
                }
            }))).queryResource(2);
        } else if (title == R.string.editor_menu_sticker) {
            // The sticker fragment gets the timeline's size, and its listener closes it.
            StickerNewFragment fragment = new StickerNewFragment(ResolutionUtils.getWidth(timeline.getVideoRes()), ResolutionUtils.getHeight(timeline.getVideoRes()));
            fragment.setEventListener(() -> showFragment(null));
            showFragment(fragment);
        } else if (title == R.string.editor_menu_effect) {
            showFragment(new EffectFragment(effects(), null));
        } else if (title == R.string.editor_menu_transition) {
            // The fragment's second argument is the clip after the selected one, capped at the
            // last index: with 4 clips and clip 3 selected, min(4, 3) = 3.
            int count = TimelineDataUtil.getMainTrackVideoClip().size();
            TransitionParentFragment fragment = new TransitionParentFragment(0, Math.min(clip.getIndex() + 1, count - 1), (item, all) -> {
            });
            fragment.setEventListener(new TransitionParentFragment.TransitionPageListener() {
                @Override
                public void onConfirm() {
                    showFragment(null);
                }

                @Override
                public void onFragmentSelected(Fragment fragment) {
                }
            });
            showFragment(fragment);
        } else if (title == R.string.editor_menu_theme) {
            container.show(new ThemePanel(this));
            bottomViewHelper.showListMenu();
        } else if (title == R.string.editor_menu_ratio) {
            showRatios();
        } else if (title == R.string.editor_menu_text_style) {
            // Edits the text caption under the playhead if there is one, otherwise adds a new one
            // there.
            MeicamCaptionClip caption = captionAt(NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline));
            // the presenters put each change on the timeline themselves
            showFragment(new CaptionStyleFragment(caption != null ? caption : addTextCaption(), () -> {
            }));
        } else if (title == R.string.editor_menu_record) {
            bottomViewHelper.showRecordMenu(this::onRecordStateChanged);
        } else if (title == R.string.editor_menu_custom_sticker) {
            Bundle bundle = new Bundle();
            bundle.putInt("media.type", 2);
            // A picture is picked for a custom sticker; onActivityResult handles the
            // CUSTOM_STICKER_PICTURE answer.
            Router.getInstance().startActivityForResult(this, MaterialSingleSelectActivity.class, bundle, CUSTOM_STICKER_PICTURE);
        } else if (title == R.string.editor_menu_canvas_style) {
            bottomViewHelper.showCanvasStyle(clip, new EventListener2() {
                @Override
                public void onEvent(int index, boolean state) {
                    // Stores the style's asset path as the background image; getCanvasStyle maps
                    // that same path back to the style.
                    background(selectedClip()).setStringVal(BACKGROUND_IMAGE, canvasImage(index));
                    AppEngineHolder.getInstance().refresh(0);
                }
            });
        } else if (title == R.string.editor_menu_opacity) {
            // Opacity from 0 to 1 is shown on a 0 to 100 bar, so 0.75 shows as 75.
            bottomViewHelper.showAdjustSeekBar(100, Math.round(clip.getOpacity() * 100), R.string.yo, getString(R.string.yo), new EventListener2() {
                @Override
                public void onProgressChanged(int progress, boolean fromUser, int type) {
                    // Bar changes not made by the user leave the clip unchanged.
                    if (!fromUser) return;
                    selectedClip().setOpacity(progress / 100f);
                    AppEngineHolder.getInstance().refresh(0);
                }

                @Override
                public void onActionClick(boolean ok) {
                    container.hide();
                }
            });
        }
    }

    /**
     * The storyboard sub type and the parameter names of the background and mask effects.
     */
    private static final String BACKGROUND = "background";
    private static final String BACKGROUND_COLOR = "Background Color";
    private static final String BACKGROUND_BLUR = "Background Blur";
    private static final String MASK_TYPE = "Mask Type";
    private static final String MASK_INVERSE = "Inverse Region";

    /**
     * Returns the clip's background storyboard effect, created under the background sub type on
     * first use. Color, blur and image are all set on this one effect.
     */
    private static MeicamStoryboardInfo background(MeicamVideoClip clip) {
        MeicamStoryboardInfo info = clip.getBackgroundInfo();
        if (info == null) {
            info = new MeicamStoryboardInfo();
            info.setSubType(BACKGROUND);
            clip.addStoryboardInfo(BACKGROUND, info);
        }
        return info;
    }

    /**
     * The old mask is removed first so the new one replaces it, and shape 0 leaves the clip
     * unmasked. Inverse Region is 1 for mirror and 0 otherwise; openMenu reads any value above 0
     * as mirror.
     */
    private static void setMask(MeicamVideoClip clip, int shape, boolean mirror) {
        clip.removeVideoFx(MeicamVideoFx.TYPE_BUILTIN, MASK_FX);
        if (shape > 0) {
            MeicamVideoFx mask = new MeicamVideoFx();
            mask.setSubType(MASK_FX);
            mask.setDesc("Mask Generator");
            mask.setStringVal(MASK_TYPE, MASKS[shape]);
            mask.setFloatVal(MASK_INVERSE, mirror ? 1f : 0f);
            clip.getVideoFxs().add(mask);
        }
        AppEngineHolder.getInstance().refresh(0);
    }

    /** Lays the main track's clips one after the other at their speed (or speed curve) and builds the timeline again. */
    private void refreshMainTrack() {
        // Clips are laid end to end from 0: lengths of 3 s and 2 s give 0 to 3 s and 3 to 5 s.
        // Clips on other tracks keep their points.
        long inPoint = 0;
        for (ClipInfo<?> info : TimelineDataUtil.getMainTrackVideoClip()) {
            MeicamVideoClip clip = (MeicamVideoClip) info;
            clip.setInPoint(inPoint);
            inPoint += playLength(clip);
            clip.setOutPoint(inPoint);
        }
        // The engine is refreshed before the strip reads the engine clips again.
        AppEngineHolder.getInstance().refresh(0);
        refreshStrip();
    }

    /** A compound caption of the picked kind at the current position, for the clip's length. */
    private MeicamCompoundCaptionClip addCaption(int index) {
        MeicamCompoundCaptionClip caption = new MeicamCompoundCaptionClip();
        MeicamCompoundCaptionItem item = new MeicamCompoundCaptionItem();
        // The text is the picked entry of editor_captions, the same array getCaptionList gives the
        // menu, so positions match.
        item.setText(getResources().getStringArray(R.array.editor_captions)[index]);
        item.setTextColor("#FFFFFFFF");
        caption.getCompoundCaptionItems().add(item);
        return placeCaption(caption);
    }

    /** Puts the caption on the first caption track at the current position, for at most four seconds. */
    private <T extends ClipInfo<?>> T placeCaption(T caption) {
        List<MeicamStickerCaptionTrack> tracks = TimelineData.getInstance().getMeicamStickerCaptionTrackList();
        // A project without caption tracks gets track 0 first.
        if (tracks.isEmpty()) tracks.add(new MeicamStickerCaptionTrack(0));
        long inPoint = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        caption.setInPoint(inPoint);
        // The caption ends four seconds later or at the timeline's end: at 9 s in a 10 s timeline
        // it runs from 9 s to 10 s.
        caption.setOutPoint(Math.min(timeline.getDuration(), inPoint + 4_000_000L));
        tracks.get(0).getClipInfoList().add(caption);
        AppEngineHolder.getInstance().refresh(2);
        return caption;
    }

    /**
     * Only the finish callback acts; it refreshes with the same argument placeCaption uses.
     */
    private void editCaption(MeicamCompoundCaptionClip caption) {
        bottomViewHelper.showCaptionEdit(caption, 0, 0, new MYCompoundCaptionEditView.CaptionEditListener() {
            @Override
            public void onColorChanged(String color) {
            }

            @Override
            public void onTextChanged(String text) {
            }

            @Override
            public void onFinished(boolean isOk) {
                AppEngineHolder.getInstance().refresh(2);
            }

            @Override
            public void onFontChanged(AdjustItem fontItem, boolean selected) {
            }
        });
    }

    /** The effect grid: the catalog's named effects, split screens to textures. */
    private List<EffectInfo> effects() {
        List<EffectInfo> effects = new ArrayList<>();
        // Effect kinds go in this order, each kind's items in catalog order. Every effect is built
        // in and named by its display string.
        for (List<FilterItem> kind : Arrays.asList(EffectCatalog.getScreenSplitEffects(), EffectCatalog.getGlitchEffects(),
                EffectCatalog.getPhantomEffects(), EffectCatalog.getBlurZoomEffects(), EffectCatalog.getJitterEffects(),
                EffectCatalog.getImageAdjustEffects(), EffectCatalog.getClassicEffects(), EffectCatalog.getTextureEffects())) {
            for (FilterItem item : kind) {
                EffectInfo effect = new EffectInfo();
                effect.setName(getString(item.getDisplayName()));
                effect.setEffectId(item.getFilterName());
                effect.setEffectMode(BaseInfo.EFFECT_MODE_BUILTIN);
                effects.add(effect);
            }
        }
        return effects;
    }

    /** What the panels report (ActivityResultHelper types), put on the selected clip or the timeline. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityResultHelper msg) {
        // The selected clip and the shown panel decide where each message applies.
        MeicamVideoClip clip = selectedClip();
        View shown = container.getShowView();
        switch (msg.getType()) {
            case 1023:
                // Type 1023 carries either a filter or a theme item, told apart by the panel on
                // show; with any other panel it is ignored.
                if (shown instanceof FilterPanel) setFilter(clip, (AdjustItem) msg.getData());
                else if (shown instanceof ThemePanel) applyTheme((AdjustItem) msg.getData());
                break;
            case 1024:
                applyTheme(null);
                break;
            case 1034:
            case 1035:
                // Type 1034 sets the strength on every clip with a filter; type 1035 sets it on
                // the selected clip only.
                setFilterIntensity(msg.getType() == 1034, clip, (float) msg.getFloatValue());
                break;
            case 1046:
            case 1047:
                setFilter(clip, null);
                break;
            case 1026:
                // The parameter name arrives with the message, and its 0 to 100 value is stored as
                // 0 to 1.
                adjustFx(clip).setFloatVal(msg.getStringValue(), msg.getIntValue() / 100f);
                AppEngineHolder.getInstance().refresh(0);
                break;
            case 1064:
                CurveSpeedItem curve = (CurveSpeedItem) msg.getData();
                // setCurve lays out the track, then the curve editor opens. Each curve edit keeps
                // the curve's name and lays the track out again.
                setCurve(clip, curve);
                bottomViewHelper.showChangeSpeedCurve(clip, curve, new EditChangeSpeedCurveView.CurveSpeedListener() {
                    @Override
                    public void onCurveChanged(String key) {
                        clip.setCurveSpeed(clip.getCurveSpeedName(), key);
                        refreshMainTrack();
                    }

                    @Override
                    public void onDurationChanged(long duration) {
                    }

                    @Override
                    public void onStateChanged(boolean isOpen) {
                    }
                });
                break;
            case 1066:
            case 1067:
            case 1068:
                AnimationData animation = (AnimationData) msg.getData();
                // Types 1066 to 1068 are handled the same way: the animation's id, in point and
                // out point go into the property effect.
                MeicamVideoFx property = propertyFx(clip);
                property.setStringVal(ANIMATION_ID, animation.getId());
                property.setFloatVal(ANIMATION_IN, animation.getInPoint());
                property.setFloatVal(ANIMATION_OUT, animation.getOutPoint());
                AppEngineHolder.getInstance().refresh(0);
                break;
            case 1072:
                MeicamVideoFx old = TimelineDataUtil.findPropertyFx(clip);
                // Type 1072 removes the whole property effect, which also drops any
                // picture-in-picture transform stored there.
                if (old != null) clip.getVideoFxs().remove(old);
                AppEngineHolder.getInstance().refresh(0);
                break;
            case 1039:
            case 1040:
                // Type 1040 sets every filtered clip back to full strength and type 1039 only the
                // selected one; the menu then shows the clip's values.
                setFilterIntensity(msg.getType() == 1040, clip, 1f);
                bottomViewHelper.applyClipToMenu(clip);
                break;
            case 1048:
                setFilter(clip, null);
                bottomViewHelper.syncMenuAdapter(clip);
                break;
            case 1041:
            case 1096:
                // Reset applies only while the adjust panel shows. Type 1041 resets the selected
                // item and type 1096 resets all items, each to 0 or 50 as ADJUST_AT_ZERO decides.
                if (!(shown instanceof AdjustPanel)) break;
                AdjustPanel adjust = (AdjustPanel) shown;
                for (AdjustItem item : msg.getType() == 1041 ? Arrays.asList(adjust.getSelectedItem()) : adjust.getAdapter().getData()) {
                    if (item == null) continue;
                    float value = ADJUST_AT_ZERO.contains(item.getEffectId()) ? 0f : 0.5f;
                    ((AdjustEffectItem) item).setEffectStrength(value * 100);
                    adjustFx(clip).setFloatVal(item.getEffectId(), value);
                }
                AppEngineHolder.getInstance().refresh(0);
                bottomViewHelper.applyClipToMenu(clip);
                break;
            case 1097:
                bottomViewHelper.closeMenu();
                break;
            case 1069:
            case 1070:
            case 1071:
                AnimationData preview = (AnimationData) msg.getData();
                // Plays the animation's span, whose points are relative to the clip: a clip
                // starting at 2,000,000 with a span from 0 to 500,000 plays 2,000,000 to
                // 2,500,000.
                NvsStreamingContext.getInstance().playbackTimeline(timeline, clip.getInPoint() + preview.getInPoint(), clip.getInPoint() + preview.getOutPoint(), 1, true, 0);
                break;
            case 1095:
                container.hide();
                break;
            default:
                break;
        }
    }

    private static final String FILTER_INTENSITY = "Filter Intensity";
    private static final String ANIMATION_IN = "Package Effect In";
    private static final String ANIMATION_OUT = "Package Effect Out";

    /** The filter strength of every main-track clip that has a filter, or of the selected clip's only. */
    private static void setFilterIntensity(boolean all, MeicamVideoClip clip, float value) {
        for (ClipInfo<?> info : TimelineDataUtil.getMainTrackVideoClip()) {
            MeicamVideoFx filter = filterOf((MeicamVideoClip) info);
            // Clips without a filter are skipped in both cases.
            if (filter != null && (all || info == clip)) filter.setFloatVal(FILTER_INTENSITY, value);
        }
        AppEngineHolder.getInstance().refresh(0);
    }

    /**
     * A package filter comes first and a built-in one is the fallback, so for a clip with both
     * this returns the package filter.
     */
    private static MeicamVideoFx filterOf(MeicamVideoClip clip) {
        MeicamVideoFx filter = clip.getVideoFxByType(MeicamVideoFx.TYPE_PACKAGE, ClipMatcher.FILTER_FX);
        return filter != null ? filter : clip.getVideoFxByType(MeicamVideoFx.TYPE_BUILTIN, ClipMatcher.FILTER_FX);
    }

    /**
     * Picking the filter that is already set does nothing. Otherwise the old filter is removed and
     * the new one starts at full strength; a null item or null id only removes.
     */
    private static void setFilter(MeicamVideoClip clip, AdjustItem item) {
        MeicamVideoFx old = filterOf(clip);
        if (item != null && old != null && item.getEffectId() != null && item.getEffectId().equals(old.getDesc())) return;
        if (old != null) clip.getVideoFxs().remove(old);
        if (item != null && item.getEffectId() != null) {
            MeicamVideoFx filter = new MeicamVideoFx();
            // Built-in items make a built-in effect; all other items make a package effect.
            filter.setType(item.getEffectMode() == BaseInfo.EFFECT_MODE_BUILTIN ? MeicamVideoFx.TYPE_BUILTIN : MeicamVideoFx.TYPE_PACKAGE);
            filter.setSubType(ClipMatcher.FILTER_FX);
            filter.setDesc(item.getEffectId());
            filter.setFloatVal(FILTER_INTENSITY, 1f);
            clip.getVideoFxs().add(filter);
        }
        AppEngineHolder.getInstance().refresh(0);
    }

    /**
     * One adjust effect per clip holds every adjustment parameter, created on first use.
     */
    private static MeicamVideoFx adjustFx(MeicamVideoClip clip) {
        MeicamVideoFx fx = clip.getVideoFxByType(MeicamVideoFx.TYPE_BUILTIN, ADJUST_FX);
        if (fx == null) {
            fx = new MeicamVideoFx();
            fx.setSubType(ADJUST_FX);
            fx.setDesc("BasicImageAdjust");
            clip.getVideoFxs().add(fx);
        }
        return fx;
    }

    private static final String ADJUST_FX = "adjust";

    /**
     * An item without a curve clears the curve name along with the curve.
     */
    private void setCurve(MeicamVideoClip clip, CurveSpeedItem item) {
        clip.setCurveSpeed(TextUtils.isEmpty(item.getCurve()) ? "" : item.getName(), item.getCurve());
        refreshMainTrack();
    }

    /** A theme is an effect over the whole timeline, on a timeline effect track of its own (index 1). */
    private void applyTheme(AdjustItem theme) {
        // Tracks are added up to index 1 so the theme track exists.
        List<MeicamTimelineVideoFxTrack> tracks = TimelineData.getInstance().getMeicamTimelineVideoFxTrackList();
        while (tracks.size() < 2) tracks.add(new MeicamTimelineVideoFxTrack(tracks.size()));
        List<ClipInfo> themes = tracks.get(1).getClipInfoList();
        // Old theme effects are removed from the engine timeline itself as well as from the model
        // before a new one is added.
        for (ClipInfo old : themes) timeline.removeTimelineVideoFx(((MeicamTimelineVideoFxClip) old).getObject());
        themes.clear();
        if (theme != null && theme.getEffectId() != null) {
            // The new theme runs from 0 to the timeline's current duration.
            themes.add(new MeicamTimelineVideoFxClip(MeicamVideoFx.TYPE_BUILTIN, theme.getEffectId(), 0, timeline.getDuration()));
        }
        AppEngineHolder.getInstance().refresh(0);
    }

    /**
     * Returns the desc of the theme clip, or null when there is none; buildThemeResult matches it
     * to a theme id.
     */
    private static String theme() {
        List<MeicamTimelineVideoFxTrack> tracks = TimelineData.getInstance().getMeicamTimelineVideoFxTrackList();
        if (tracks.size() < 2 || tracks.get(1).getClipInfoList().isEmpty()) return null;
        return ((MeicamTimelineVideoFxClip) tracks.get(1).getClipInfoList().get(0)).getDesc();
    }

    /** The clip's length on the timeline: its trim at its speed, or as long as the engine plays it at its speed curve. */
    private static long playLength(MeicamVideoClip clip) {
        NvsVideoClip object = clip.getObject();
        // Without a curve or an engine clip the length is (trimOut - trimIn) / speed, so 6 s of
        // trim at speed 2 takes 3 s.
        if (TextUtils.isEmpty(clip.getCurveSpeed()) || object == null) return (long) ((clip.getTrimOut() - clip.getTrimIn()) / clip.getSpeed());
        // With a curve, the engine clip is given that curve and its resulting length is read back.
        object.changeCurvesVariableSpeed(clip.getCurveSpeed(), true);
        return object.getOutPoint() - object.getInPoint();
    }

    /** The last added of the text captions shown at the position; null when none is. */
    private static MeicamCaptionClip captionAt(long position) {
        MeicamCaptionClip found = null;
        for (MeicamStickerCaptionTrack track : TimelineData.getInstance().getMeicamStickerCaptionTrackList()) {
            for (ClipInfo<?> clip : track.getClipInfoList()) {
                // Later matches overwrite earlier ones, so the last matching caption of the last
                // track wins. Out points are exclusive.
                if (clip instanceof MeicamCaptionClip && clip.getInPoint() <= position && position < clip.getOutPoint()) found = (MeicamCaptionClip) clip;
            }
        }
        return found;
    }

    /** A text caption at the current position, for at most four seconds. */
    private MeicamCaptionClip addTextCaption() {
        MeicamCaptionClip caption = new MeicamCaptionClip();
        caption.setText(getString(R.string.editor_caption_text));
        return placeCaption(caption);
    }

    /**
     * Not null only between a successful start and stopRecording.
     */
    private MediaRecorder recorder;
    private File recording;
    /**
     * The timeline point where the voice-over begins.
     */
    private long recordPosition;
    /**
     * Elapsed-realtime milliseconds when recording started.
     */
    private long recordStart;

    /** The record button: with the microphone allowed, a voice-over from the current position until it is tapped again. */
    private void onRecordStateChanged(boolean start) {
        if (!start) {
            stopRecording();
            return;
        }
        PermissionItem item = new PermissionItem();
        item.permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        // A denial shows the record menu again so recording can be tried once more.
        PermissionRequester.requestPermission("editor_record", this, item, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                startRecording();
            }

            @Override
            public void onDenied(String[] permissions) {
                bottomViewHelper.showRecordMenu(DraftEditActivity.this::onRecordStateChanged);
            }
        });
    }

    /**
     * Each recording gets its own m4a file in the app's record folder, named with the current
     * time.
     */
    private void startRecording() {
        File dir = new File(getFilesDir(), "record");
        dir.mkdirs();
        recording = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        // MediaRecorder needs this order before prepare: source, output format, encoder, file.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recording.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // A failed start releases the recorder and shows the record menu again.
            recorder.release();
            recorder = null;
            bottomViewHelper.showRecordMenu(this::onRecordStateChanged);
            return;
        }
        // Position and clock are taken only after start succeeds, so the clip begins where the
        // recording did.
        recordPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        recordStart = SystemClock.elapsedRealtime();
    }

    /** Ends the recording; what was heard goes on the timeline and its fade panel shows. */
    private void stopRecording() {
        // Returns at once when nothing is recording, so onPause can always call it.
        if (recorder == null) return;
        // Wall-clock length in microseconds: 2,500 ms becomes 2,500,000.
        long duration = (SystemClock.elapsedRealtime() - recordStart) * 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            duration = 0; // nothing was recorded
        }
        recorder.release();
        recorder = null;
        if (duration <= 0) {
            recording.delete();
            bottomViewHelper.showRecordMenu(this::onRecordStateChanged);
            return;
        }
        MeicamAudioClip clip = addRecording(recording.getAbsolutePath(), recordPosition, duration);
        // Each change in the fade panel sets the new clip's fade-in or fade-out and refreshes.
        bottomViewHelper.showChangeTransition(clip, (fadeIn, fade) -> {
            if (fadeIn) clip.setFadeInDuration(fade);
            else clip.setFadeOutDuration(fade);
            AppEngineHolder.getInstance().refresh(0);
        });
    }

    /** The recording as a clip of the first audio track, in the track's order, from where it began. */
    private static MeicamAudioClip addRecording(String path, long inPoint, long duration) {
        List<MeicamAudioTrack> tracks = TimelineData.getInstance().getMeicamAudioTrackList();
        // The first audio track is created when missing.
        if (tracks.isEmpty()) tracks.add(new MeicamAudioTrack(0));
        List<ClipInfo> clips = tracks.get(0).getClipInfoList();
        MeicamAudioClip clip = new MeicamAudioClip();
        clip.setFilePath(path);
        clip.setInPoint(inPoint);
        clip.setOutPoint(inPoint + duration);
        // The trim covers the whole recording.
        clip.setTrimOut(duration);
        clip.setOriginalDuring(duration);
        // The clip goes after every clip that starts at or before it, so the list stays sorted by
        // in point: with clips at 0 s and 5 s, a recording at 5 s goes third.
        int index = 0;
        while (index < clips.size() && clips.get(index).getInPoint() <= inPoint) index++;
        clips.add(index, clip);
        // Indexes are renumbered to match list positions.
        for (int i = 0; i < clips.size(); i++) clips.get(i).setIndex(i);
        AppEngineHolder.getInstance().refresh(0);
        return clip;
    }

    private static final int CUSTOM_STICKER_PICTURE = 2;

    /**
     * The picture picked for a custom sticker opens the sticker effects; the first effect picked puts
     * the picture on the timeline with it, a later one changes its effect. The effects' download page
     * (request 1) answers to the effects fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.editor_fragment_container);
        // The picked picture comes back as bundle.data; with no data or no path nothing opens.
        MediaData picture = data == null ? null : data.getParcelableExtra("bundle.data");
        if (requestCode == CUSTOM_STICKER_PICTURE && picture != null && !TextUtils.isEmpty(picture.getPath())) {
            CustomStickerEffectFragment fragment = new CustomStickerEffectFragment();
            fragment.setListener(new CustomStickerEffectFragment.StickerNameCallback() {
                // Null until the first effect is picked; later picks change this same sticker.
                private MeicamStickerClip sticker;

                @Override
                public void onNameSelected(String fileName) {
                    if (sticker == null) {
                        AppEngineHolder.getInstance().applySticker(picture.getPath(), fileName, null,
                                ResolutionUtils.getWidth(timeline.getVideoRes()), ResolutionUtils.getHeight(timeline.getVideoRes()));
                        // The last clip of caption track 0 is taken as the sticker just applied.
                        List<ClipInfo> stickers = TimelineData.getInstance().getMeicamStickerCaptionTrackList().get(0).getClipInfoList();
                        sticker = (MeicamStickerClip) stickers.get(stickers.size() - 1);
                    } else {
                        sticker.setPackageId(fileName);
                        AppEngineHolder.getInstance().refresh(4);
                    }
                }
            });
            showFragment(fragment);
        } else if (requestCode == 1 && shown instanceof CustomStickerEffectFragment) {
            // Request 1's answer is passed on only while the effects fragment shows.
            shown.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The adjustments whose reset value is 0; the others reset to the middle, as the adjust panel's reset puts them. */
    private static final List<String> ADJUST_AT_ZERO = Arrays.asList("Blackpoint", "Degree", "Amount");

    private static final String BACKGROUND_IMAGE = "Background Image";

    /** The picture of a canvas style, a background image of the app's own. */
    private String canvasImage(int index) {
        // The path comes from the style name in lower case: a style named Dots gives
        // assets:/canvas/dots.png.
        return "assets:/canvas/" + getCanvasStyles().get(index).toLowerCase(Locale.ROOT) + ".png";
    }

    // Provider: the panels' choices and the selected clip's values

    @Override
    public String getCanvasColor(MeicamVideoClip clip) {
        MeicamStoryboardInfo info = clip == null ? null : clip.getBackgroundInfo();
        String color = info == null ? null : info.getStringVal(BACKGROUND_COLOR);
        // With no clip, no background or no stored color, the first canvas color is reported.
        return color == null ? CANVAS_COLORS[0] : color;
    }

    @Override
    public List<String> getCanvasStyles() {
        return Arrays.asList(getResources().getStringArray(R.array.editor_canvas_styles));
    }

    @Override
    public String getCanvasStyle(MeicamVideoClip clip) {
        MeicamStoryboardInfo info = clip == null ? null : clip.getBackgroundInfo();
        String style = info == null ? null : info.getStringVal(BACKGROUND_IMAGE);
        // The stored path is compared with each style's path; with no match, including no clip,
        // the first style is reported.
        for (int i = 0; i < getCanvasStyles().size(); i++) {
            if (canvasImage(i).equals(style)) return getCanvasStyles().get(i);
        }
        return getCanvasStyles().get(0);
    }

    @Override
    public int getCanvasBlur(MeicamVideoClip clip) {
        MeicamStoryboardInfo info = clip == null ? null : clip.getBackgroundInfo();
        // Stored blur from 0 to 1 goes back to 0 to 100: 0.35 gives 35.
        return info == null ? 0 : Math.round(info.getFloatVal(BACKGROUND_BLUR) * 100);
    }

    /**
     * Pairs names[i] with ids[i], so the ids array must be at least as long as the names array.
     */
    private List<AdjustItem> items(int names, String[] ids) {
        String[] titles = getResources().getStringArray(names);
        List<AdjustItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            AdjustItem item = new AdjustItem(titles[i], 0);
            item.setEffectId(ids[i]);
            items.add(item);
        }
        return items;
    }

    @Override
    public List<AdjustItem> getMaskData() {
        return items(R.array.editor_masks, MASKS);
    }

    @Override
    public String getAnimationId(MeicamVideoClip clip) {
        MeicamVideoFx property = TimelineDataUtil.findPropertyFx(clip);
        return property == null ? null : property.getStringVal(ANIMATION_ID);
    }

    @Override
    public long getAnimationStart(MeicamVideoClip clip) {
        MeicamVideoFx property = TimelineDataUtil.findPropertyFx(clip);
        // The animation's in point is stored as a float and read back as a long; it is 0 when
        // there is no property effect.
        return property == null ? 0 : (long) property.getFloatVal(ANIMATION_IN);
    }

    @Override
    public List<AdjustItem> getVoiceData() {
        return items(R.array.editor_voices, VOICES);
    }

    @Override
    public void resetCaptions() {
        // the captions offered are fixed; the fonts were loaded as the menu opened
    }

    @Override
    public List<?> getCaptionList(Context context) {
        // The same array addCaption indexes, so a picked position finds its text.
        return Arrays.asList(context.getResources().getStringArray(R.array.editor_captions));
    }

    @Override
    public List<AdjustItem> getCaptionFonts(Context context) {
        // The same list object FontList refills, so it is current after each load.
        return fonts;
    }

    @Override
    public List<AdjustItem> getAdjustItems(Context context) {
        // Pairs each editor_adjusts name with ADJUSTS by position; the items must be
        // AdjustEffectItem for the reset and selection code.
        String[] names = context.getResources().getStringArray(R.array.editor_adjusts);
        List<AdjustItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            AdjustEffectItem item = new AdjustEffectItem();
            item.setName(names[i]);
            item.setEffectId(ADJUSTS[i]);
            items.add(item);
        }
        return items;
    }

    @Override
    public void applyAdjustSelection(List<AdjustItem> items, MeicamVideoClip clip) {
        // Gives each panel item the clip's value; every item must be an AdjustEffectItem.
        for (AdjustItem item : items) {
            ((AdjustEffectItem) item).setEffectStrength(buildAdjustResult(item, clip));
        }
    }

    /** The clip's value of the adjustment (0 to 100); unadjusted, its reset value, which the adjust panel's reset treats as unchanged. */
    @Override
    public Float buildAdjustResult(AdjustItem item, MeicamVideoClip clip) {
        MeicamVideoFx fx = clip == null ? null : clip.getVideoFxByType(MeicamVideoFx.TYPE_BUILTIN, ADJUST_FX);
        // A parameter never set reports 50, or 0 for the ADJUST_AT_ZERO ones. A set parameter is
        // stored from 0 to 1, so 0.7 reports 70.
        if (fx == null || !fx.getMeicamFxParam().containsKey(item.getEffectId())) return ADJUST_AT_ZERO.contains(item.getEffectId()) ? 0f : 50f;
        return fx.getFloatVal(item.getEffectId()) * 100;
    }

    @Override
    public Object buildThemeResult(List<AdjustItem> themes) {
        // Returns the theme's position in the list, matched by id; when nothing matches, 0 is
        // returned.
        String theme = theme();
        for (int i = 0; i < themes.size(); i++) {
            if (TextUtils.equals(theme, themes.get(i).getEffectId())) return i;
        }
        return 0;
    }

    @Override
    public int findSpeedIndex(List items, MeicamVideoClip clip) {
        // Matched by curve name; no clip or no match gives 0.
        for (int i = 0; clip != null && i < items.size(); i++) {
            if (TextUtils.equals(((CurveSpeedItem) items.get(i)).getName(), clip.getCurveSpeedName())) return i;
        }
        return 0;
    }

    @Override
    public Object getFilterRequest(MeicamVideoClip clip) {
        MeicamVideoFx filter = clip == null ? null : filterOf(clip);
        // Returns the clip's filter strength, or 1 when it has no filter.
        return filter == null ? 1f : filter.getFloatVal(FILTER_INTENSITY);
    }

    @Override
    public List<AdjustItem> getThemes(Context context) {
        List<AdjustItem> themes = new ArrayList<>();
        // Entry 0 is given no effect id here, unlike the basic filters after it; applyTheme adds
        // no theme for an item without an id.
        themes.add(new AdjustItem(context.getString(R.string.a2d), 0));
        for (FilterItem item : EffectCatalog.getBasicFilters()) {
            AdjustItem theme = new AdjustItem(context.getString(item.getDisplayName()), 0);
            theme.setEffectId(item.getFilterName());
            themes.add(theme);
        }
        return themes;
    }

    @Override
    public List getSpeedItems(Context context) {
        // Each editor_curves name is paired with the curve at the same position, which is set both
        // as its curve and as its speed.
        String[] names = context.getResources().getStringArray(R.array.editor_curves);
        List<AdjustItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            CurveSpeedItem item = new CurveSpeedItem();
            item.setName(names[i]);
            item.setCurve(CURVES[i]);
            item.setSpeed(CURVES[i]);
            items.add(item);
        }
        return items;
    }

    /** The server's fonts, offered by the caption editor by their names; then the caption menu shows. */
    private class FontList implements ResourceLoadCallback {
        private final Runnable then;

        FontList(Runnable then) {
            this.then = then;
        }

        @Override
        public void showNetResources(List<Resource> resources) {
            // Each answer replaces the fonts instead of adding to them.
            fonts.clear();
            for (Resource resource : resources) {
                AdjustItem font = new AdjustItem(resource.getName(), 0);
                font.setAssetPath(resource.getName());
                font.setResource(resource);
                fonts.add(font);
            }
            then.run();
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showPlaceholder() {
            // A placeholder or empty answer still opens the caption menu, with the fonts left as
            // before.
            then.run();
        }

        @Override
        public void showEmpty() {
            then.run();
        }
    }

    /**
     * Adds a horizontal bar to the column. A tap marks its item selected and passes the position
     * to onPick.
     */
    private RecyclerView menuBar(LinearLayout column, List<NavigationItem> items, IntConsumer onPick) {
        RecyclerView bar = new RecyclerView(this);
        bar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int width = getResources().getDisplayMetrics().widthPixels;
        NavigationAdapter adapter = new NavigationAdapter(width, 0, 6);
        adapter.setNewData(items);
        adapter.setOnItemClickListener((a, view, position) -> {
            adapter.setSelectedPosition(position);
            onPick.accept(position);
        });
        bar.setAdapter(adapter);
        column.addView(bar);
        return bar;
    }

    private List<NavigationItem> ratioItems() {
        List<NavigationItem> items = new ArrayList<>();
        for (String ratio : RATIOS) items.add(new NavigationItem(1, 0, ratio, 0, true, 160, 80));
        return items;
    }

    /**
     * The ratio bar takes the panel container's place on screen.
     */
    void showRatios() {
        container.hide();
        ratioBar.setVisibility(View.VISIBLE);
    }

    /** A picture of the ratio whose short side is the project's; the timeline is built anew. */
    private void setRatio(int index) {
        String[] parts = RATIOS[index].split(":");
        int w = Integer.parseInt(parts[0]);
        int h = Integer.parseInt(parts[1]);
        NvsVideoResolution old = TimelineData.getInstance().getVideoResolution();
        // The old short side is kept, or 720 when there is no resolution. From 720, 16:9 gives
        // 720*16/9 = 1280 wide, made even by /2*2; 9:16 gives 1280 high; 1:1 stays 720x720.
        int side = old == null ? 720 : Math.min(old.imageWidth, old.imageHeight);
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = w < h ? side : side * w / h / 2 * 2;
        resolution.imageHeight = w < h ? side * h / w / 2 * 2 : side;
        resolution.imagePAR = new NvsRational(1, 1);
        TimelineData.getInstance().setVideoResolution(resolution);
        // The make ratio is the ratio's position plus one, so 9:16 is 1.
        TimelineData.getInstance().setMakeRatio(index + 1);
        rebuildTimeline();
    }

    /**
     * Playback stops before the old timeline is replaced. The new timeline is connected to the
     * same live window, shown from its start, and the strip is drawn again.
     */
    void rebuildTimeline() {
        NvsStreamingContext.getInstance().stop();
        timeline = AppEngineHolder.getInstance().newTimeline();
        NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(timeline, liveWindow);
        NvsStreamingContext.getInstance().seekTimeline(timeline, 0, 1, 0);
        refreshStrip();
    }

    BottomViewHelper getBottomViewHelper() {
        return bottomViewHelper;
    }

    /** Shows the fragment over the panel area; null takes the shown one away. */
    void showFragment(Fragment fragment) {
        container.hide();
        FragmentManager manager = getSupportFragmentManager();
        Fragment shown = manager.findFragmentById(R.id.editor_fragment_container);
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment != null) {
            transaction.replace(R.id.editor_fragment_container, fragment);
        } else if (shown != null) {
            transaction.remove(shown);
        }
        // commitNow applies the change before the area's visibility is set.
        transaction.commitNow();
        findViewById(R.id.editor_fragment_container).setVisibility(fragment == null ? View.GONE : View.VISIBLE);
    }

    private void togglePlay() {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (context.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            context.stop();
            playButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            long position = context.getTimelineCurrentPosition(timeline);
            // At or past the end, playback starts again from 0.
            context.playbackTimeline(timeline, position >= timeline.getDuration() ? 0 : position, -1, 1, true, 0);
            playButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    /**
     * Stops playback and passes the entry extras and the draft path on to CompileActivity; this
     * screen stays open.
     */
    private void export() {
        NvsStreamingContext.getInstance().stop();
        Intent intent = new Intent(this, CompileActivity.class);
        intent.putExtra("from_type", getIntent().getSerializableExtra("from_type"));
        intent.putExtra("ancestral", (Parcelable) getIntent().getParcelableExtra("ancestral"));
        intent.putExtra("draft_path", getIntent().getStringExtra("draft_path"));
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops playback and any recording, which goes on the timeline as
        // stopRecording does.
        super.onPause();
        NvsStreamingContext.getInstance().stop();
        stopRecording();
        if (playButton != null) playButton.setImageResource(android.R.drawable.ic_media_play);
    }
}

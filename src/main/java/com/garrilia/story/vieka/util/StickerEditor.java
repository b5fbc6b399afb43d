/*
 * Edits image stickers laid over a timeline preview: it adds stickers from image files, selects
 * them, and applies drag, pinch-rotate, horizontal flip, delete and time-tap gestures that come
 * from the selection rectangle. bind wires the sticker panel and rectangle callbacks, and no
 * gesture reaches the editor before it runs. Each move, scale or rotate changes the SDK sticker in
 * canonical preview coordinates and mirrors the same change into the selected ImageSticker's
 * transform through a Matrix in canvas units. After that it redraws the rectangle and reseeks the
 * preview at its current time. The selected model sticker and its matrix are set on selection and
 * on add, while the matching timeline sticker is looked up only on selection by uuid; the sticker
 * list, order info and float value map live in the shared StoryContainer instance.
 */
package com.garrilia.story.vieka.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.garrilia.story.android.R;
import com.garrilia.story.bean.Duration;
import com.garrilia.story.bean.ImageSticker;
import com.garrilia.story.bean.Matrix2D;
import com.garrilia.story.bean.Start;
import com.garrilia.story.bean.StickerTemplate;
import com.garrilia.story.bean.StoryTemplate;
import com.garrilia.story.bean.TimeRange;
import com.garrilia.story.vieka.data.StoryMediaFile;
import com.garrilia.story.vieka.widget.StoryEditStickerView;
import com.garrilia.story.vieka.widget.StoryVideoWindow;
import com.garrilia.story.widget.DrawRect;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StickerEditor {

    private final Context context;

    /**
     * Preview window set by bind, used to find the live window and the selection rectangle by view
     * id; every method that needs it skips that work while it is null.
     */
    private StoryVideoWindow videoWindow;

    /**
     * Sticker panel set by bind whose callbacks route into this editor; hideSticker clears it.
     */
    private StoryEditStickerView stickerView;

    /**
     * Scratch buffer for the nine values of stickerMatrix, refilled by getValues before each write
     * back to the sticker transform.
     */
    private final float[] matrixValues=new float[9];

    /**
     * Built from the current sticker's transform by setCurrentSticker, then post-multiplied by
     * every move, scale and rotate.
     */
    private  Matrix stickerMatrix;

    /**
     * Selected model sticker; it stays null until a sticker is selected or added.
     */
    private ImageSticker currentSticker;

    private NvsTimeline timeline;

    /**
     * SDK sticker that gestures act on; only selectByUuid assigns it, and it is null when no
     * timeline sticker carries the uuid.
     */
    private NvsTimelineAnimatedSticker animatedSticker;

    /**
     * Called with (sticker, true) after a sticker is added and selected, and with (sticker, false)
     * when the time control is tapped while a sticker is selected.
     */
    private  Function2<? super ImageSticker, ? super Boolean, Unit> stickerChangeListener;


    /**
     * Returns the stored listener with its wildcard types narrowed by an unchecked cast.
     */
    public final Function2<ImageSticker, Boolean, Unit> getStickerChangeListener(){
        return  (Function2<ImageSticker, Boolean, Unit>) this.stickerChangeListener;
    }


    public final void setStickerChangeListener(Function2<? super ImageSticker, ? super Boolean, Unit> listener){
        this.stickerChangeListener = listener;
    }

    public StickerEditor(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context=context;
    }

    /**
     * Stores the window, panel and timeline, fills the panel and installs three panel callbacks
     * and the rectangle touch listener. builder is not kept in a field; only the add-sticker
     * callback captures it, together with the timeline and window given here.
     */
    public final void bind(StoryVideoWindow window,StoryTimelineBuilder builder,StoryEditStickerView stickerView,NvsTimeline timeline){
        this.videoWindow=window;
        this.stickerView=stickerView;
        this.timeline=timeline;
        if( null!=stickerView){
            // The panel is filled from the container's sticker list.
            stickerView.addStickers(StoryContainer.Companion.getInstance().getImageStickers());
        }
        if (null!=stickerView){
            // Receives the chosen file path, hides the current selection first, then adds the
            // sticker through the container and builder captured by bind.
            final class AddStickerCallback extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    onAddSticker((String) o);
                    return Unit.INSTANCE;
                }

                public final void onAddSticker(String path) {
                    StickerEditor.this.hideSticker();
                    addStickerFromFile((StoryEditorBase) StoryContainer.Companion.getInstance(), builder, timeline, window, path);
                }

                AddStickerCallback() {
                    super(1);
                }
            }
           stickerView.setCallbackAddSticker((Function1) new AddStickerCallback());
        }
        if( null!=stickerView){
            // Receives the model sticker tapped in the panel, makes it current, stops playback,
            // seeks the preview to the sticker's start and shows the rectangle around it.
            final class StickerSelectedCallback extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    onStickerSelected((ImageSticker) o);
                    return Unit.INSTANCE;
                }

                public final void onStickerSelected(ImageSticker imageSticker) {
                    Intrinsics.checkNotNullParameter(imageSticker, "imageSticker");
                    // Runs before selectByUuid so the matrix exists before any gesture arrives.
                    setCurrentSticker(imageSticker);
                    NvsStreamingContext.getInstance().stop();
                    TimeRange timeRange = imageSticker.getTimeRange();
                    // start of the sticker in seconds
                    float startSeconds = (float) timeRange.getStart().getValue() / timeRange.getStart().getTimeScale();
                    if (window != null) {
                        // Preview times are in microseconds: a start of 1200 at time scale 600 is
                        // 2.0 s and is sought as 2,000,000.
                        window.seekTimeline((long) (1000000 * startSeconds), 2);
                    }
                    if (window != null) {
                        window.updateCurrentTime((long) (startSeconds * 1000000));
                    }
                    // Looks up the SDK sticker whose attachment equals the uuid, then draws and
                    // shows the rectangle.
                    selectByUuid(imageSticker.getUuid());
                }

                StickerSelectedCallback() {
                    super(1);
                }
            }
            stickerView.setCallbackStickerSelected((Function1) new StickerSelectedCallback());
        }
        if(null!=stickerView){
            // Tapping add only hides the current selection.
            final class AddClickCallback extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    onAddClick();
                    return Unit.INSTANCE;
                }

                public final void onAddClick() {
                    StickerEditor.this.hideSticker();
                }

                AddClickCallback() {
                    super(0);
                }
            }
            stickerView.setCallbackAddClick((Function0) new AddClickCallback());
        }

        if (null!= window){
            // If the rectangle view is absent, no gesture listener is installed.
            DrawRect drawRect=(DrawRect)window.findViewById(R.id.draw_rect);
            if(null!=drawRect){
                drawRect.setOnTouchListener((DrawRect.OnRectTouchListener)(new DrawRect.OnRectTouchListener() {

                    @Override
                    public void onMove(PointF downPoint, PointF movePoint) {
                        // A move with either point missing is ignored.
                        if (downPoint != null && movePoint != null) {
                            moveSticker(downPoint, movePoint);
                        }
                    }

                    @Override
                    public void onScaleAndRotate(float scale, PointF anchor, float rotation) {
                        Intrinsics.checkNotNullParameter(anchor, "anchor");
                        boolean debug = DebugFlags.isEnabled();
                        if (debug) {
                            Log.d("sticker_h", (new StringBuilder()).append("onScaleAndRotate scaleFactor:").append(scale).append(",rotation:").append(rotation).toString());
                        }
                        scaleAndRotateSticker(scale, anchor, rotation);
                    }

                    @Override
                    public void onDelete() {
                        boolean debug = DebugFlags.isEnabled();
                        if (debug) {
                            Log.d("sticker_h", "onDel --");
                        }
                        deleteSticker();
                    }

                    @Override
                    public void onTimeClick() {
                        boolean debug = DebugFlags.isEnabled();
                        if (debug) {
                            Log.d("sticker_h", "onTimeClick --");
                        }
                        // The time tap reaches the listener only when a sticker is selected, and
                        // passes false to tell it apart from an add.
                        ImageSticker il = currentSticker;
                        if (il != null) {
                            Function2<ImageSticker, Boolean, Unit> listener = StickerEditor.this.getStickerChangeListener();
                            if (listener != null) {
                                listener.invoke(il, false);
                            }
                        }
                    }

                    @Override
                    public void onHorizontalFlip() {
                        flipHorizontal();
                    }

                    @Override
                    public void onDismiss() {
                        // Dismissing hides the rectangle and clears the panel.
                        StickerEditor.this.hideSticker();
                    }

        }));

            }

        }



    }

    /**
     * Applies a drag from preDowmPointF to nowDownPointF twice: to the SDK sticker as a
     * canonical-space delta, and to stickerMatrix as a canvas-unit delta. Nothing happens without
     * a live window.
     */
    private final void moveSticker(PointF preDowmPointF, PointF nowDownPointF) {
        NvsLiveWindow liveWindow;
        if (videoWindow == null) {
            liveWindow = null;
        } else {
            liveWindow = (NvsLiveWindow)videoWindow.findViewById(R.id.live_window);
        }
        if (liveWindow != null) {
            PointF oldCanonical = liveWindow.mapViewToCanonical(preDowmPointF);
            Intrinsics.checkNotNullExpressionValue(oldCanonical, "liveWindow.mapViewToCanonical(prePointF)");
            PointF newCanonical = liveWindow.mapViewToCanonical(nowDownPointF);
            Intrinsics.checkNotNullExpressionValue(newCanonical, "liveWindow.mapViewToCanonical(nowPointF)");

// calculate translation in canonical space
            PointF translation = new PointF ((newCanonical.x - oldCanonical.x), (newCanonical.y - oldCanonical.y));
            NvsTimelineAnimatedSticker  animatedSticker = this.animatedSticker;

            if (animatedSticker != null) {
                animatedSticker.translateAnimatedSticker(translation);
            }

            // The rectangle is redrawn from the moved SDK sticker's new bounds before the preview
            // is refreshed.
            updateDrawRect(this.animatedSticker);
            refreshWindow();

            if (currentSticker != null) {

                ImageSticker imageSticker = currentSticker;

// get canvas width from image sticker
                float canvasWidth = ((Number)imageSticker.getCanvasSize().get(0)).floatValue();

// view pixels per canvas unit
                float canvasScale = liveWindow.getWidth() / canvasWidth;

// calculate delta in view coordinates
                float dx = nowDownPointF.x - preDowmPointF.x;
                float dy = nowDownPointF.y - preDowmPointF.y;

// convert delta view coordinates to canvas coordinates
                float w = dx / canvasScale;
                float c = dy / canvasScale;

                  Matrix matrix = stickerMatrix;
                if (matrix != null) {
                    // postTranslate applies after the existing transform, so the delta is in
                    // canvas space, not in the sticker's rotated or scaled frame.
                    matrix.postTranslate(w, c);
                    matrix.getValues(matrixValues);
// update sticker transform data
                    Matrix2DUtils.fromMatrix( matrix, matrixValues, imageSticker.getStickerTransform());

                }
            }
        }
    }


    /**
     * Does nothing unless a timeline sticker is selected. It removes that sticker from the
     * timeline, then removes the model sticker from the panel, the container list and the
     * template's order list by uuid. Last, it hides the rectangle and reseeks the preview.
     */
    private final void deleteSticker() {
        NvsTimelineAnimatedSticker timelineAnimatedSticker = animatedSticker;
        if (timelineAnimatedSticker != null) {


            NvsTimeline timeline1= timeline;
            if (timeline1 != null) {
                timeline1.removeAnimatedSticker(timelineAnimatedSticker);

            }


            ImageSticker imageSticker = currentSticker;
            if (imageSticker != null) {
                if (stickerView != null) {
                    stickerView.removeSticker(imageSticker);
                }
// remove from image sticker list
                ArrayList stickers = StoryContainer.Companion.getInstance().getImageStickers();

                if (stickers != null) {
                    stickers.remove(imageSticker);

                }

                StoryTemplate storyTemplate = StoryContainer.Companion.getInstance().getStoryTemplate();
                if (storyTemplate != null) {
                    ArrayList orderInfo = storyTemplate.getOrderInfo();
                    if (orderInfo != null) {
                        orderInfo.remove(imageSticker.getUuid());

                    }
                }

                // This is the same map that addStickerFromFile checks when picking a new uuid, and
                // it is also cleared after each add.
                StoryContainer.Companion.getInstance().getFloatValueMap().clear();
            }
            hideSticker();
            refreshWindow();
        }
    }





    /**
     * Scales the SDK sticker about the anchor mapped to canonical space, then rotates it. The
     * matrix mirrors this with the view anchor converted to canvas units, scale first and then
     * rotate, since both are post operations. The matrix rotation takes the opposite sign of the
     * SDK rotation.
     */
    private final void scaleAndRotateSticker(float scaleFactor, PointF anchor, float rotation) {
        NvsLiveWindow nvsLiveWindow;
        if (videoWindow == null) {
            nvsLiveWindow = null;
        } else {
            nvsLiveWindow = (NvsLiveWindow)videoWindow.findViewById(R.id.live_window);
        }

        if (nvsLiveWindow != null) {
            PointF nvsAnchor = nvsLiveWindow.mapViewToCanonical(anchor);
            Intrinsics.checkNotNullExpressionValue(nvsAnchor, "liveWindow.mapViewToCanonical(anchor)");
            NvsTimelineAnimatedSticker sticker = this.animatedSticker;
            if (sticker != null) {
                sticker.scaleAnimatedSticker(scaleFactor, nvsAnchor);
            }

            sticker = this.animatedSticker;
            if (sticker != null) {
                sticker.rotateAnimatedSticker(rotation);
            }

            updateDrawRect(this.animatedSticker);
            refreshWindow();
            ImageSticker imageSticker = currentSticker;
            if (imageSticker != null) {
                float canvasWidth = ((Number)imageSticker.getCanvasSize().get(0)).floatValue();
                float canvasScale = nvsLiveWindow.getWidth() / canvasWidth;
                Matrix nvsMatrix = stickerMatrix;
                if (nvsMatrix != null) {
                    // Example: anchor (540, 960) px with canvasScale 0.5 gives the pivot (1080,
                    // 1920) in canvas units.
                    float px = anchor.x / canvasScale;
                    float py = anchor.y / canvasScale;
                    nvsMatrix.postScale(scaleFactor, scaleFactor, px, py);
                    nvsMatrix.postRotate(-rotation, px, py);
                    nvsMatrix.getValues(matrixValues);
                    Matrix2DUtils.fromMatrix(nvsMatrix, matrixValues, imageSticker.getStickerTransform());
                }
            }
        }
    }

    private final void flipHorizontal() {
        ImageSticker imageSticker = currentSticker;
        if (imageSticker != null) {
            // The model flag is toggled first and then copied to the SDK sticker so both agree;
            // nothing happens without a current sticker.
            imageSticker.setHorizontalFlip( !imageSticker.getHorizontalFlip());
            NvsTimelineAnimatedSticker sticker = this.animatedSticker;
            if (sticker != null) {
                sticker.setHorizontalFlip(imageSticker.getHorizontalFlip());
            }

            this.updateDrawRect(this.animatedSticker);
            this.refreshWindow();
        }
    }


    /**
     * Reads the SDK sticker's bounding vertices in canonical coordinates, maps them to view
     * coordinates and hands them to the rectangle. With fewer than four vertices, or no sticker,
     * the rectangle is left unchanged.
     */
    private final void updateDrawRect(NvsTimelineAnimatedSticker animatedSticker2){
        if(null!= animatedSticker2){
            List<PointF> list= animatedSticker2.getBoundingRectangleVertices();

            if(null !=list && list.size()>=4){
                boolean  isHorizonFlip=animatedSticker2.getHorizontalFlip();
                if(isHorizonFlip){
                    // For a flipped sticker these two swaps reverse the vertex order, so 0,1,2,3
                    // becomes 3,2,1,0.
                    Collections.swap(list,0,3);
                    Collections.swap(list,1,2);
                }
                List list2=mapToView(list);
                if(DebugFlags.isEnabled()){
                    Log.d("sticker_h", Intrinsics.stringPlus("list:",list));
                    Log.d("sticker_h", Intrinsics.stringPlus("isHorizonFlip:",Boolean.valueOf(isHorizonFlip)));
                    Log.d("sticker_h",Intrinsics.stringPlus("assetViewVerticesList:",list2));


                }

                if(null!=videoWindow){
                    DrawRect drawRect=(DrawRect)videoWindow.findViewById(R.id.draw_rect);
                    if(null!=drawRect){
                        // The vertices are mapped again here for the rectangle; the list above
                        // feeds only the debug log.
                        List list1= mapToView(list);
                        drawRect.setDrawRect(list1);
                    }


                }

            }


        }


    }

    /**
     * Maps each canonical vertex to view coordinates one for one, in order. A vertex maps to (0,
     * 0) when the window or live window is missing, so the output always has the input's size, and
     * empty input gives an empty list.
     */
    private final List<PointF> mapToView(List<? extends PointF> vertices) {
        ArrayList<PointF> mapped = new ArrayList<>();
        int lastIndex = vertices.size() - 1;
        if (lastIndex >= 0) {
            int index = 0;

            while(true) {
                int next = index + 1;
                PointF  viewPoint = null;
                if(null!= videoWindow){
                    NvsLiveWindow nvsLiveWindow=(NvsLiveWindow)videoWindow.findViewById(R.id.live_window);
                    if(null!=nvsLiveWindow){
                        viewPoint=nvsLiveWindow.mapCanonicalToView(vertices.get(index));
                    }
                }
                if(viewPoint==null){
                    viewPoint=new PointF(0f,0f);
                }
                mapped.add(viewPoint);
                if (next > lastIndex) {
                    break;
                }

                index = next;
            }
        }

        return mapped;
    }

    /**
     * Walks the timeline's sticker chain from the first entry and returns the first sticker whose
     * "sticker_attachment" value equals stickerId, or null when none does or the timeline has no
     * stickers.
     */
    private final NvsTimelineAnimatedSticker findAnimatedSticker(NvsTimeline timeline, String stickerId) {
        for(NvsTimelineAnimatedSticker sticker = timeline.getFirstAnimatedSticker(); sticker != null; sticker = timeline.getNextAnimatedSticker(sticker)) {
            if (Intrinsics.areEqual(sticker.getAttachment("sticker_attachment"), (Object)stickerId)) {
                return sticker;
            }
        }

        return null;
    }


    private final void addStickerFromFile(StoryEditorBase  editorBase,StoryTimelineBuilder storyTimelineBuilder,NvsTimeline nvsTimeline,StoryVideoWindow storyVideoWindow,String path){
        // Returns silently on an empty path, a missing file, no media info, no template canvas
        // size, or, further down, a null window.
        if(path==null || path.length()==0){
            return ;
        }
        File fileSticker=new File(path);
        if(!fileSticker.exists()){
            return;
        }
        StoryMediaFile storyMediaFile=StoryUtil.INSTANCE.getMediaFile(path);
        if(null==storyMediaFile){
            return;
        }
        List storyTemplate1=null;
        StoryTemplate storyTemplate= editorBase.getStoryTemplate();
        if(null!=storyTemplate){
            storyTemplate1=storyTemplate.getCanvasSize();
        }
        if(null==storyTemplate1){
            return;
        }
        int mediaWith=storyMediaFile.getWidth();
        int meidaHeight=storyMediaFile.getHeight();

        float canvasWidth = ((Number)storyTemplate1.get(0)).floatValue();
        float canevasHeight = ((Number)storyTemplate1.get(1)).floatValue();
        float stickerWidth = canvasWidth * 0.5F;
        float stickerHeight = canevasHeight * 0.5F;

        // One side stays at half the canvas and the other follows the media's aspect. Example:
        // canvas 1080x1920 (portrait) with media 400x200 keeps width 540 and gives height
        // 200*540/400 = 270.
        if (canvasWidth > canevasHeight) {
            stickerWidth = (float)mediaWith * stickerHeight / (float)meidaHeight;
        } else {
            stickerHeight = (float)meidaHeight * stickerWidth / (float)mediaWith;
        }
        if(DebugFlags.isEnabled()){
            Log.d("sticker_h", "mediaWidth:" + mediaWith + ",mediaHeight:" + meidaHeight);
            Log.d("sticker_h", "canvasWidth:" + canvasWidth + ",canvasHeight:" + canevasHeight);
            Log.d("sticker_h", "stickerWidth:" + stickerWidth + ",stickerHeight:" + stickerHeight);
        }

        if(null!=storyVideoWindow){
            // Times in seconds. The default 3 s length is capped at the preview duration, and the
            // start is pulled back so the sticker ends by the timeline's end: with a 10 s preview
            // at 8.5 s it starts at 7.0 s.
            float curTime=(float)storyVideoWindow.getCurrentTime()/1000000.0F;
            float videowWindowDuration=(float)storyVideoWindow.getDuration()/1000000.0F;
            float  stickerAnimTime=3.0f;

            if(stickerAnimTime>videowWindowDuration){
                stickerAnimTime=videowWindowDuration;

            }
            if((curTime+stickerAnimTime)>videowWindowDuration){
                curTime=videowWindowDuration-stickerAnimTime;
            }

            // Identity scale and rotation, with a translation that centres the sticker: for the
            // example above, (540-270, 960-135) = (270, 825).
            Matrix2D matrix2D=new Matrix2D(1f,0f,0f,1f,canvasWidth/2.0f-stickerWidth/2.0f,canevasHeight/2.0f-stickerHeight/2.0f);

            String uuid = StoryUtil.INSTANCE.randomString(6);
            // Draws 6-character ids until one is not a key of the container's float value map.
            for(HashMap<String, Float> usedIds = editorBase.getFloatValueMap(); usedIds.containsKey(uuid); uuid = StoryUtil.INSTANCE.randomString(6)) {

            }

            String name = fileSticker.getName();
            Intrinsics.checkNotNullExpressionValue(name, "fileSticker.name");
            // Times use a scale of 600 ticks per second and are truncated to int: 3 s gives a
            // duration of 1800, and a 7.0 s start gives 4200.
            ImageSticker imageSticker=new ImageSticker(new StickerTemplate(name,"midCenter","image",new ArrayList<String>()),
                    path,
                    uuid,
                    new TimeRange(new Duration(600,(int)(stickerAnimTime*600)),new Start(600,(int)(curTime*600))),
                    CollectionsKt.mutableListOf(new Float[]{matrix2D.getA(),matrix2D.getB(),matrix2D.getC(),matrix2D.getD(),matrix2D.getX(),matrix2D.getY()}),
                    CollectionsKt.mutableListOf(new Float[]{canvasWidth,canevasHeight}),
                    CollectionsKt.mutableListOf(new Float[]{stickerWidth,stickerHeight}),
                    matrix2D,
                    null,
                    false,
                    true
                    );
            ArrayList<ImageSticker> imageStickers=editorBase.getImageStickers();
            // When the container has no list, a new one is made and handed to the template;
            // otherwise the existing list is appended in place.
            if(null==imageStickers){
                imageStickers=new ArrayList<>();
            }
            imageStickers.add(imageSticker);

            StoryTemplate storyTemplate2= editorBase.getStoryTemplate();
            if(null!= storyTemplate2){
                storyTemplate2.setImageStickers(imageStickers);
            }

            StoryTemplate storyTemplate3= editorBase.getStoryTemplate();
            ArrayList<String> orderInfo=null;
            if(null!=storyTemplate3){
                orderInfo=storyTemplate3.getOrderInfo();

            }

            // A missing order list is created and attached to the template, and the new uuid goes
            // last, so it is ordered after every existing entry.
            if(null==orderInfo){
                orderInfo=new ArrayList<>();
                if(null!=storyTemplate3){
                    storyTemplate3.setOrderInfo(orderInfo);
                }
            }
            orderInfo.add(imageSticker.getUuid());

           editorBase.getFloatValueMap().clear();
            Boolean added = null;
            if(null!=storyTimelineBuilder){
                NvsLiveWindow liveWindow=(NvsLiveWindow)storyVideoWindow.findViewById(R.id.live_window);

                // A live window is required here, and the check throws when the view is absent.
                Intrinsics.checkNotNullExpressionValue(liveWindow, "videoWindow.live_window");
                added = storyTimelineBuilder.addImageSticker( editorBase,nvsTimeline,liveWindow, imageSticker);
            }

            // Without a builder there is no result, so the sticker is listed but not selected. The
            // same holds when the builder reports false.
            if(null==added){
                return ;
            }
            if(added){
                setCurrentSticker( imageSticker);
                Function2<? super ImageSticker, ? super Boolean, Unit> listener = stickerChangeListener;
                if(null!=listener){
                    listener.invoke(imageSticker,true);
                }
            }
        }

    }


    /**
     * Replaces the selection and rebuilds the matrix from the sticker's current transform,
     * dropping any earlier matrix.
     */
    private final void setCurrentSticker( ImageSticker imageSticker){
        this.currentSticker=imageSticker;
        this.stickerMatrix= Matrix2DUtils.toMatrix(imageSticker.getStickerTransform());

    }

    /**
     * startTime and endTime are in milliseconds and become 600-tick values: 2500 to 5500 ms gives
     * a start of 1500 and a duration of 1800. The model is updated in place before the builder
     * reapplies it, and the preview is reseeked even without a builder.
     */
    public final void updateStickerTime(StoryTimelineBuilder builder, NvsTimeline timeline, StoryVideoWindow window, ImageSticker imageSticker, long startTime, long endTime) {
        Intrinsics.checkNotNullParameter(imageSticker, "imageSticker");
        Start start = new Start(600, (int)(startTime / 1000.0F * 600));
        Duration duration = new Duration(600, (int)((endTime - startTime) / 1000.0F * 600));
        imageSticker.getTimeRange().setStart(start);
        imageSticker.getTimeRange().setDuration(duration);
        if (null!=builder){
            NvsLiveWindow liveWindow;
            if (window == null) {
                liveWindow = null;

            }
            else {
                liveWindow=(NvsLiveWindow)window.findViewById(R.id.live_window);

            }
            builder.updateImageSticker(timeline,liveWindow, imageSticker);
        }
        this.refreshWindow();
    }

    /**
     * Reseeks the preview at its own current time, so edits to the timeline show without moving
     * the playhead; without a window it does nothing.
     */
    private final void refreshWindow() {
        long currentTime;
        if (videoWindow == null) {
            currentTime =0L;
        } else {
            currentTime = videoWindow.getCurrentTime();
        }

        StoryVideoWindow window = this.videoWindow;
        if (window != null) {
            window.seekTimeline(currentTime, 0);
        }

        window = this.videoWindow;
        if (window != null) {
            window.updateCurrentTime(currentTime);
        }
    }


    /**
     * The rectangle is shown even when no timeline sticker matches and animatedSticker becomes
     * null.
     */
    private final void selectByUuid(String uuid){
        NvsTimeline timeline1= timeline;
        if(null!= timeline1){
            animatedSticker=findAnimatedSticker(timeline1,uuid);
            updateDrawRect(animatedSticker);
            setDrawRectVisible(true);
        }
    }

    /**
     * Shows the panel passed in rather than the bound one, and selects by uuid without changing
     * the current model sticker or its matrix.
     */
    public final void showSticker(StoryEditStickerView stickerView, String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        if (stickerView != null) {
            stickerView.setVisibility(View.VISIBLE);
        }

        this.selectByUuid(uuid);
    }

    /**
     * Hides the rectangle and clears the bound panel; the current sticker and the SDK sticker stay
     * set.
     */
    public final void hideSticker() {
        this.setDrawRectVisible(false);
        StoryEditStickerView view = this.stickerView;
        if (view != null) {
            view.clearStickers();
        }
    }

    private final void setDrawRectVisible(boolean visible) {
        if(null!=videoWindow){
            DrawRect drawRect=(DrawRect)videoWindow.findViewById(R.id.draw_rect);
            if(null!=drawRect){
             // GONE removes the rectangle from layout, and DrawRect's own flag is set to match.
             drawRect.setVisibility(visible? View.VISIBLE:View.GONE);
             drawRect.setDrawRectVisible(visible);
            }

        }
    }



}

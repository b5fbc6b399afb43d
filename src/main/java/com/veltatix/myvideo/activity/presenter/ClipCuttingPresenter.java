/*
 * Builds a one-clip preview timeline for the clip selected in the shared TimelineData, derives
 * starting crop parameters from that clip's crop effects, and writes the user's crop and trim back
 * onto the clip. init must run first. It stores the view size and mode, creates the timeline, and
 * only then builds crop parameters, because the fallback path needs the timeline's resolution.
 * normalizeTransform and denormalizeTransform move translation values between engine coordinates
 * and preview pixels using the same fit-to-view geometry. confirmCrop reads the edited values from
 * the host's CutVideoFragment, and trimClip calls confirmCrop before it shifts the trim window.
 */
package com.veltatix.myvideo.activity.presenter;

import android.graphics.Point;
import android.util.Log;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsMaskRegionInfo;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.model.Presenter;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.engine.bean.CommonData;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.TimelineData;
import com.veltatix.engine.bean.TimelineDataUtil;
import com.veltatix.engine.bean.background.MeicamStoryboardInfo;
import com.veltatix.myvideo.player.view.CutVideoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import story.presenter.AppEngineHolder;
import story.presenter.BuildConfig;
import story.presenter.CropParamsFactory;
import story.presenter.CutData;
import story.presenter.FragmentHost;
import com.veltatix.base.utils.ResolutionUtils;

/**
 * Cutting and cropping operation control
 */
public class ClipCuttingPresenter extends Presenter<FragmentHost> {

    private final String tag = "ClipCuttingPresenter";
    private NvsTimeline timeline;
    /**
     * Preview view size in pixels, set by init. It is used to fit the video into the view when
     * translations are mapped and when the fallback fit scale is computed.
     */
    private int width, height;
    /**
     * Set by initTimelineClip only when a selected clip exists, so it stays null otherwise.
     */
    private MeicamVideoClip selectedClip;
    private NvsStreamingContext streamingContext;

    //Shear parameters
    private CutData cropParams;
    /**
     * When 0, confirmCrop takes the clip's background off before adding crop effects and puts it
     * back afterward. Other values leave the background alone.
     */
    private int mode;

    public ClipCuttingPresenter() {
        streamingContext = AppEngineHolder.getInstance().getStreamingContext();
    }

    /**
     * Order matters: initTimelineClip must create the timeline before buildCropParams runs,
     * because its storyboard fallback returns null without one.
     */
    public void init(int width, int height, int mode) {
        this.height = height;
        this.width = width;
        this.mode = mode;

        initTimelineClip();
        cropParams = buildCropParams();
    }

    /**
     * The first item sets the project resolution and becomes the selected clip, and the make ratio
     * is reset to 0. A null or empty list leaves TimelineData untouched.
     */
    public void setMainTrackClips(List<MediaData> list) {
        if (list != null && list.size() > 0) {
            ArrayList<MeicamVideoClip> videoClipArrayList = new ArrayList<>();
            for (MediaData mediaData : list) {
                MeicamVideoClip clip = createMeicamClip(mediaData);
                videoClipArrayList.add(clip);
            }

            MeicamVideoClip meicamVideoClip = videoClipArrayList.get(0);
            NvsVideoResolution videoRes = ResolutionUtils.createVideoResolution(meicamVideoClip.getFilePath());
            TimelineData.getInstance().setVideoResolution(videoRes);
            TimelineDataUtil.setMainTrackData(videoClipArrayList);
            TimelineData.getInstance().setMakeRatio(0);
            TimelineData.getInstance().setSelectedMeicamClipInfo(meicamVideoClip);
        }
    }

    private MeicamVideoClip createMeicamClip(MediaData mediaData) {
        // Starts from the media's own duration multiplied by 1000. For type 1, which is tagged
        // "video", the engine-reported file duration replaces it when the file info can be read.
        long videoLen = mediaData.getDuration() * 1000L;
        String videoType;
        if (mediaData.getType() == 1) {
            NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(mediaData.getPath());
            if (avFileInfo != null) {
                videoLen = avFileInfo.getDuration();
            }
            videoType = "video";
        } else {
            // Non-video items get a fixed length of 4000000, in the same unit as the engine file
            // durations.
            videoLen = 4000000L;
            videoType = "image";
        }

        return new MeicamVideoClip(mediaData.getPath(), videoType, videoLen);
    }

    /**
     * Return the set trimming parameters
     *
     * @return Cut parameter
     */
    public CutData getCropParams() {
        return cropParams;
    }

    /**
     * Timeline objects that can be trimmed
     *
     * @return timeline
     */
    public NvsTimeline getTimeline() {
        return timeline;
    }

    /**
     * Can be cut within the timeline
     *
     * @return
     */
    public MeicamVideoClip getSelectedClip() {
        return selectedClip;
    }

    /**
     * Stops silently at the first missing piece (selection, timeline, track or clip), so the
     * timeline getter can return null afterwards.
     */
    private void initTimelineClip() {
        //Get as a timeline object of a clip material
        MeicamVideoClip selectedMeicamClipInfo = TimelineData.getInstance().getSelectedMeicamClipInfo();
        if (selectedMeicamClipInfo == null) {
            return;
        }

        this.selectedClip = selectedMeicamClipInfo;
        //Create an empty timeline according to the video parameters
        timeline = ResolutionUtils.createTimeline(TimelineData.getInstance(), selectedMeicamClipInfo.getFilePath());
        if (timeline == null) {
            return;
        }
        //Add video track
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            return;
        }
        //Add clip material
        NvsVideoClip nvsVideoClip = videoTrack.appendClip(selectedMeicamClipInfo.getFilePath());
        if (nvsVideoClip == null) {
            return;
        }
        // Image motion animation is disabled on the preview clip. Clips whose video type is not 1
        // also get pan and scan set to 0, 0.
        nvsVideoClip.setImageMotionAnimationEnabled(false);
        nvsVideoClip.setImageMotionMode(0);

        if (nvsVideoClip.getVideoType() == 1) {
            nvsVideoClip.setImageMotionMode(0);
        } else {
            nvsVideoClip.setPanAndScan(0, 0);
        }
    }

    /**
     * There are two sources. The first is an existing cropper_transform and cropper effect pair on
     * the clip, left by an earlier confirmCrop. Otherwise the storyboard description strings are
     * combined with the view fit scale. Returns null when no clip is selected, or in the fallback
     * when the timeline was not built.
     */
    private CutData buildCropParams() {
        MeicamVideoClip selectedMeicamClipInfo = TimelineData.getInstance().getSelectedMeicamClipInfo();
        if (null == selectedMeicamClipInfo) {
            return null;
        }

        MeicamVideoFx transformFx = selectedMeicamClipInfo.getVideoFxByType("rawBuiltin", "cropper_transform");
        MeicamVideoFx cropperFx = selectedMeicamClipInfo.getVideoFxByType("rawBuiltin", "cropper");
        if (transformFx != null && cropperFx != null) {
            CutData cutData = new CutData();
            cutData.putTransform("transX", transformFx.getFloatVal("Trans X"));
            // Y translation and rotation are negated when read, mirroring confirmCrop, which
            // writes Rotation as minus rotationZ. The preview's direction is opposite to the
            // effect's.
            cutData.putTransform("transY", -transformFx.getFloatVal("Trans Y"));
            cutData.putTransform("scaleX", transformFx.getFloatVal("Scale X"));
            cutData.putTransform("scaleY", transformFx.getFloatVal("Scale Y"));
            cutData.putTransform("rotationZ", -(transformFx.getFloatVal("Rotation")));
            cutData.setVisible(false);

            float assetAspectRatio = cropperFx.getFloatVal("cropperAssetAspectRatio");
            // A stored ratio of "free" becomes ratio id 0. Any other string is replaced by the id
            // CommonData derives from the stored numeric aspect ratio, and the raw number is kept
            // as the ratio value.
            if ("free".equals(cropperFx.getStringVal("cropperRatio"))) {
                cutData.setRatio(0);
            } else {
                cutData.setRatio(CommonData.AspectRatio.getAspect(assetAspectRatio));
            }
            cutData.setRatioValue(assetAspectRatio);

            return cutData;
        } else {
            String transformDes = null;
            // Either description may be null; both are passed to CropParamsFactory as they are,
            // together with the fit scale.
            MeicamVideoFx cropTransForm = (MeicamVideoFx) selectedMeicamClipInfo.getStoryboardInfos().get("cropper_transform");
            if (cropTransForm != null) {
                transformDes = cropTransForm.getStringVal("Description String");
            }
            String cropperDes = null;
            MeicamVideoFx cropper = (MeicamVideoFx) selectedMeicamClipInfo.getStoryboardInfos().get("cropper");
            if (cropper != null) {
                cropperDes = cropper.getStringVal("Description String");
            }

            if (timeline == null) {
                return null;
            }
            NvsVideoResolution videoRes = timeline.getVideoRes();
            // The fit scale compares the timeline resolution with the preview view size; see
            // computeFitScale.
            float[] floats = computeFitScale(ResolutionUtils.getWidth(videoRes), ResolutionUtils.getHeight(videoRes), width, height);
            CutData params = CropParamsFactory.create(cropperDes, transformDes, floats);
            return params;
        }
    }

    /**
     * Mapping clipping arguments into the interface preview
     *
     * @param width
     * @param height
     * @param videoPath
     * @param point
     * @param cutData
     * @return
     */
    private Map<String, Float> normalizeTransform(int width, int height, String videoPath, int[] point, Map<String, Float> cutData) {//归一化
        float x = cutData.get("transX");
        float y = cutData.get("transY");
        NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(videoPath);//获取原文件的信息
        if (avFileInfo == null) {
            return cutData;
        }

        int rotation = avFileInfo.getVideoStreamRotation(0);//获取视频旋转角度
        NvsSize videoStreamDimension = avFileInfo.getVideoStreamDimension(0);
        int w, h;
        if (rotation % 2 == 0) {
            w = videoStreamDimension.width;
            h = videoStreamDimension.height;
        } else {
            w = videoStreamDimension.height;
            h = videoStreamDimension.width;
        }
        // scaleW is the video's aspect ratio and scaleH the view's. If the video is wider, the
        // full view width is kept; otherwise the full height is kept.
        float scaleW = 1.0f * w / h;
        float scaleH = 1.0f * width / height;
        float viewW = width, viewH = height;
        if (scaleW > scaleH) {
            viewH = viewW / scaleW;
        } else {
            viewW = viewH * scaleW;
        }
        //The rotation is 0 so the final displayed size
        float scale = 1.0f * point[0] / point[1];
        float dsW, dsH;
        if (scale > scaleW) {
            dsW = viewW;
            dsH = viewW / scale;
        } else {
            dsH = viewH;
            dsW = viewH * scale;
        }
        x = x / (float) point[0] * dsW;
        y = y / (float) point[1] * dsH;
        //The translation on the preview screen is normalized
        cutData.put("transX", x / viewW * 2f);
        cutData.put("transY", -y / viewH * 2f);//Y方向与特效方向相反
        return cutData;
    }

    /**
     * Mapping preview screen clipping parameters into special effect parameters
     *
     * @param width  Screen width
     * @param height screen height
     * @param snap   Corresponding to the width and height after cropping
     * @param cutData
     * @return
     */
    private Map<String, Float> denormalizeTransform(int width, int height, String videoPath, int[] snap, Map<String, Float> cutData) {
        float x = cutData.get("transX");
        float y = cutData.get("transY");
        NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(videoPath);
        if (avFileInfo == null) {
            return cutData;
        }
        int rotation = avFileInfo.getVideoStreamRotation(0);//Get video rotation Angle
        NvsSize videoStreamDimension = avFileInfo.getVideoStreamDimension(0);
        int w, h;
        if (rotation % 2 == 0) {
            w = videoStreamDimension.width;
            h = videoStreamDimension.height;
        } else {
            w = videoStreamDimension.height;
            h = videoStreamDimension.width;
        }
        float scaleW = 1.0f * w / h;
        float scaleH = 1.0f * width / height;
        float viewW = width, viewH = height;
        if (scaleW > scaleH) {
            viewH = viewW / scaleW;
        } else {
            viewW = viewH * scaleW;
        }
        float scale = 1.0f * snap[0] / snap[1];
        float dsW, dsH;
        if (scale > scaleW) {
            dsW = viewW;
            dsH = viewW / scale;
        } else {
            dsH = viewH;
            dsW = viewH * scale;
        }
        x = x / dsW * (float) snap[0];
        y = y / dsH * (float) snap[1];
        cutData.put("transX", x * viewW / 2f);
        cutData.put("transY", y * viewH / 2f);
        return cutData;
    }

    /**
     * Preview panel clipping position apply
     *
     * @param point
     */
    public void updateTransformFromPoint(Point point) {
        if (cropParams == null || cropParams.isVisible()) {
            return;
        }
        MeicamVideoClip selectedMeicamClipInfo = TimelineData.getInstance().getSelectedMeicamClipInfo();
        Map<String, Float> transformData = denormalizeTransform(width, height,
                selectedMeicamClipInfo.getFilePath(), new int[]{point.x, point.y}, cropParams.getTransformData());
        cropParams.setTransformData(transformData);
    }

    /**
     * Clipping data application to timeline
     */
    public void confirmCrop() {
        MeicamVideoClip selectedMeicamClipInfo = TimelineData.getInstance().getSelectedMeicamClipInfo();
        if (selectedMeicamClipInfo == null) {
            return;
        }

        MeicamVideoFx maskFx = selectedMeicamClipInfo.removeVideoFx("rawBuiltin", "mask");
        MeicamVideoFx meicamVideoFx = selectedMeicamClipInfo.getVideoFxByType("rawBuiltin", "cropper_transform");
        // Records whether the transform effect was created here, since only a new effect still
        // needs binding to the clip.
        boolean transformIsNull = false;
        if (meicamVideoFx == null) {
            meicamVideoFx = new MeicamVideoFx();
            meicamVideoFx.setDesc("Transform 2D");
            meicamVideoFx.setType("rawBuiltin");
            meicamVideoFx.setSubType("cropper_transform");
            meicamVideoFx.setBooleanVal("Is Normalized Coord", true);//Transform 2D Special effect Is Normalized Coord property is set to true
            selectedMeicamClipInfo.getVideoFxs().add(meicamVideoFx);
            transformIsNull = true;
        }

        MeicamVideoFx transform2DMeicamVideoFx = selectedMeicamClipInfo.getVideoFx("Transform 2D");
        selectedMeicamClipInfo.removeVideoFx("Transform 2D");//preservation

        MeicamStoryboardInfo removeBackground = null;
        if (mode == 0) {
            removeBackground = selectedMeicamClipInfo.getBackgroundInfo();
            selectedMeicamClipInfo.removeBackground();
        }
        //Cut parameter processing
        CutVideoFragment fragment = getView().getFragment();
        if (fragment != null) {
            Map transMap = fragment.getTransFromData(width, height);//The Transform 2D special effect value parsed in the preview screen, the translation is mapped to -1~+1
            // normalizeTransform writes into transMap itself, so its return value is not needed.
            normalizeTransform(width, height, selectedMeicamClipInfo.getFilePath(), fragment.getCropSize(), transMap);
            LogUtils.d("onConfirm: transFromData = " + transMap);
            meicamVideoFx.setFloatVal("Trans X", (Float) transMap.get("transX"));
            meicamVideoFx.setFloatVal("Trans Y", (Float) transMap.get("transY"));
            meicamVideoFx.setFloatVal("Scale X", (Float) transMap.get("scaleX"));
            meicamVideoFx.setFloatVal("Scale Y", (Float) transMap.get("scaleY"));
            // Rotation is stored negated, and buildCropParams negates it back when reading.
            meicamVideoFx.setFloatVal("Rotation", -(Float) (transMap.get("rotationZ")));
        }
        if (transformIsNull) {
            meicamVideoFx.bindToTimeline(selectedMeicamClipInfo.getObject());
        }
        //Clip region processing
        float[] area = fragment == null ? null : fragment.getRegionData(new float[]{1f, 1f});//The displayed image 0~1 vertex region coordinates
        // At least four x,y vertices are required. Consecutive array values are paired as x then
        // y, because the loop advances i a second time inside the position constructor.
        if (area != null && area.length >= 8) {
            MeicamVideoFx cropper = selectedMeicamClipInfo.getVideoFxByType("rawBuiltin", "cropper");
            boolean cropperIsNull = false;
            if (cropper == null) {
                cropper = new MeicamVideoFx();
                cropper.setDesc("Mask Generator");
                cropper.setType("rawBuiltin");
                cropper.setSubType("cropper");
                cropper.setBooleanVal("Keep RGB", true);
                selectedMeicamClipInfo.getVideoFxs().add(cropper);
                cropperIsNull = true;
            }
            int[] fileSize = fragment.getFileSize();//Width and height of the file before clipping
            cropper.setFloatVal("file Width", fileSize[0]);
            cropper.setFloatVal("file height", fileSize[1]);
            int ratioId = fragment.getRatio();//Clipping ratio
            float assetAspectRatio = fragment.getAssetAspectRatio();
            CommonData.AspectRatio aspectRatio = CommonData.AspectRatio.getAspectRatio(ratioId);
            // Ratio ids with no AspectRatio entry are saved as "free", which buildCropParams turns
            // back into ratio 0.
            cropper.setStringVal("cropperRatio", aspectRatio == null ? "free" : aspectRatio.getStringValue());//Cropping ratio
            cropper.setFloatVal("cropperAssetAspectRatio", assetAspectRatio);

            NvsMaskRegionInfo maskRegionInfo = new NvsMaskRegionInfo();
            NvsMaskRegionInfo.RegionInfo regionInfo = new NvsMaskRegionInfo.RegionInfo(0);
            List<NvsPosition2D> points = new ArrayList<>();
            for (int i = 0; i < area.length; i++) {
                NvsPosition2D position2D = new NvsPosition2D(area[i], area[++i]);
                points.add(position2D);
            }
            regionInfo.setPoints(points);//Adding an area vertex
            maskRegionInfo.addRegionInfo(regionInfo);//Cut out graphics

            cropper.setObjectVal("Region Info", maskRegionInfo);
            if (cropperIsNull) {
                cropper.bindToTimeline(selectedMeicamClipInfo.getObject());
            }
        }

        if (transform2DMeicamVideoFx != null) {
            transform2DMeicamVideoFx.bindToTimeline(selectedMeicamClipInfo.getObject());
            selectedMeicamClipInfo.getVideoFxs().add(transform2DMeicamVideoFx);
        }

        if (removeBackground != null) {
            removeBackground.bindToTimelineByType(selectedMeicamClipInfo.getObject(), removeBackground.getSubType());
            selectedMeicamClipInfo.addStoryboardInfo(removeBackground.getSubType(), removeBackground);
        }

        if (maskFx != null) {
            maskFx.bindToTimeline(selectedMeicamClipInfo.getObject());
            selectedMeicamClipInfo.getVideoFxs().add(maskFx);
        }

        getView().reset();
    }

    /**
     * trimInMs is the new trim-in in milliseconds. The crop is always confirmed first, and a
     * negative value stops after that. The window keeps its timeline length: out = in + (outPoint
     * − inPoint). Example: trimInMs 2000 with inPoint 0 and outPoint 5000000 gives trim in 2000000
     * and trim out 7000000.
     */
    public void trimClip(long trimInMs) {
        MeicamVideoClip selectedMeicamClipInfo = TimelineData.getInstance().getSelectedMeicamClipInfo();
        if (selectedMeicamClipInfo == null) {
            return;
        }

        confirmCrop();
        if (trimInMs < 0) {
            return;
        }

        NvsVideoClip nvsVideoClip = selectedMeicamClipInfo.getObject();
        if (nvsVideoClip != null) {
            long trimInPointUs = trimInMs * 1000;//Convert milliseconds to microseconds
            long trimOutPointUs = trimInPointUs + selectedMeicamClipInfo.getOutPoint() - selectedMeicamClipInfo.getInPoint();
            long originTrimIn = selectedMeicamClipInfo.getTrimIn();
            long originTrimOut = selectedMeicamClipInfo.getTrimOut();
            if (BuildConfig.DEBUG) {
                Log.d(tag, "trimInUs:" + trimInPointUs);
                Log.d(tag, "originTrimIn:" + originTrimIn + ",originTrimOut:" + originTrimOut);
            }
            // When the new in point lies past the current out point, the out point is moved first
            // so the in point never passes it. Otherwise the in point is moved first.
            if (trimInPointUs > originTrimOut) {
                long trimOutResult = nvsVideoClip.changeTrimOutPoint(trimOutPointUs, true);
                long trimInResult = nvsVideoClip.changeTrimInPoint(trimInPointUs, true);

                if (BuildConfig.DEBUG) {
                    Log.d(tag, ">>>trimInPoint:" + trimInResult + ",trimOutPoint:" + trimOutResult);
                }
            } else {
                long trimInResult = nvsVideoClip.changeTrimInPoint(trimInPointUs, true);
                long trimOutResult = nvsVideoClip.changeTrimOutPoint(trimOutPointUs, true);

                if (BuildConfig.DEBUG) {
                    Log.d(tag, "<<<<trimInPoint:" + trimInResult + ",trimOutPoint:" + trimOutResult);
                }
            }

            // The stored trims are the requested values, not the results returned by the engine
            // calls.
            selectedMeicamClipInfo.setTrimIn(trimInPointUs);
            selectedMeicamClipInfo.setTrimOut(trimOutPointUs);
        }

        if (BuildConfig.DEBUG) {
            Log.d(tag, "getInPoint:" + selectedMeicamClipInfo.getInPoint() + ",getOutPoint:" + selectedMeicamClipInfo.getOutPoint());
            Log.d(tag, "getTrimIn:" + selectedMeicamClipInfo.getTrimIn() + ",getTrimOut:" + selectedMeicamClipInfo.getTrimOut());
        }
    }

    /**
     * Returns the video's size relative to the view after fitting, with the fitted axis set to 1.
     * Example: a 1920×1080 video in a 1080×1920 view is relatively wider, so the result is {1,
     * (1080/1920)×1080/1920 ≈ 0.316}.
     */
    private float[] computeFitScale(int videoWidth, int videoHeight, int width, int height) {
        float[] scale = new float[2];
        if ((1.0f * videoWidth / videoHeight) > (1.0f * width / height)) {
            scale[0] = 1f;
            float scaleY = (1.0f * width / videoWidth) * videoHeight / height;
            scale[1] = scaleY;
        } else {
            scale[1] = 1f;
            scale[0] = (1.0f * height / videoHeight) * videoWidth / width;
        }
        return scale;
    }

}

/*
 * Drives face beautification for one video clip. bindClip finds or adds an "AR Scene" effect on
 * the clip's engine object and keeps it as the target; the setters, resets and getters then act on
 * that effect and on the clip's face-effect parameter map. bindClip must run before the other
 * methods, because all of them except applyBeautyToOtherClips use the stored clip and effect
 * without a null check. Each change refreshes the preview through the shared engine holder.
 * applyBeautyToOtherClips copies the current parameter map to every other video clip in the
 * timeline.
 */
package com.veltatix.myvideo.fragment.presenter;

import cn.prime.story.android.R;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.veltatix.base.model.Presenter;
import com.veltatix.base.utils.ListUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.TimelineData;
import com.garrilia.story.BaseApplication;

import java.util.List;
import java.util.Map;

import story.presenter.AppEngineHolder;
import common.BeautyView;
import story.presenter.ToastUtils;

public class BeautyPresenter extends Presenter<BeautyView> {
    /**
     * AR Scene 美颜特效
     */
    private NvsVideoFx mBeautyFx = null;
    /**
     * The clip whose face-effect parameters are read and written; only bindClip sets it.
     */
    private MeicamVideoClip mVideoClip;

    /**
     * The attachment key marks an effect as the beauty effect, so binding the same clip again
     * reuses the first marked effect instead of adding a second one. If the engine cannot add the
     * effect, the method logs and returns before openBeautyFx, with mVideoClip already replaced
     * and mBeautyFx left null.
     */
    public void bindClip(MeicamVideoClip clip) {
        mVideoClip = clip;
        NvsVideoClip nvsVideoClip = mVideoClip.getObject();
        boolean isFindBeauty = false;
        for (int index = 0, count = nvsVideoClip.getFxCount(); index < count; index++) {
            NvsVideoFx fx = nvsVideoClip.getFxByIndex(index);
            if (fx.getAttachment("attachment_key_video_clip_ar_scene") != null) {
                mBeautyFx = fx;
                isFindBeauty = true;
                break;
            }
        }
        if (!isFindBeauty) {
            mBeautyFx = nvsVideoClip.appendBuiltinFx("AR Scene");
            if (mBeautyFx == null) {
                LogUtils.e("appendBuiltinFx mBeautyFx is null");
                return;
            }
            // Tagging the new effect lets a later bindClip on this clip find it in the loop above.
            mBeautyFx.setAttachment("attachment_key_video_clip_ar_scene",
                    "AR Scene");
        }
        clip.openBeautyFx(mBeautyFx);
    }

    /**
     * Writes the value both to the live effect and to the clip's parameter map. isBeautyDefault,
     * hasOnlyDefaultExtras and applyBeautyToOtherClips read only the map, so both writes keep them
     * in step with the preview. The engine flag is switched on first if it is off.
     */
    public void setBeautyValue(String key, double value) {
        if (!AppEngineHolder.getInstance().isEngineActive()) {
            AppEngineHolder.getInstance().setEngineActive(true);
        }
        mBeautyFx.setFloatVal(key, value);
        MeicamVideoClip meicamVideoClip = mVideoClip;
        Map<String, Float> paramMap = meicamVideoClip.getFaceEffectParameter();
        paramMap.put(key, (float) value);
        AppEngineHolder.getInstance().refreshPreview();
    }

    public void resetBeauty() {
        mVideoClip.resetBeauty(mBeautyFx);
        AppEngineHolder.getInstance().refreshPreview();
    }

    public void resetBeautyShape() {
        mVideoClip.resetBeautyShape(mBeautyFx);
        AppEngineHolder.getInstance().refreshPreview();
    }

    /**
     * The three basic keys count as default only when strength is exactly 0.5 and whitening and
     * reddening are exactly 0. All other keys are ignored, and a null or empty map counts as
     * default. Example: {Beauty Strength=0.5, Beauty Whitening=0.1} returns false at the whitening
     * entry.
     */
    public boolean isBeautyDefault() {
        Map<String, Float> paramMap = mVideoClip.getFaceEffectParameter();
        if (paramMap == null || paramMap.size() == 0) {
            return true;
        }
        for (Map.Entry<String, Float> parama : paramMap.entrySet()) {
            String key = parama.getKey();
            float value = parama.getValue();
            if (key.equals("Beauty Strength") ||
                    key.equals("Beauty Whitening") || key.equals("Beauty Reddening")) {
                if (key.equals("Beauty Strength")) {
                    if (value != 0.5f) {
                        return false;
                    }
                } else if (value != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The mirror of isBeautyDefault: it skips the three basic keys and requires every remaining
     * parameter to be exactly 0. Example: {Beauty Strength=0.8, any other key=0} returns true.
     */
    public boolean hasOnlyDefaultExtras() {
        Map<String, Float> paramMap = mVideoClip.getFaceEffectParameter();
        if (paramMap == null || paramMap.size() == 0) {
            return true;
        }
        for (Map.Entry<String, Float> parama : paramMap.entrySet()) {
            String key = parama.getKey();
            if (key.equals("Beauty Strength") ||
                    key.equals("Beauty Whitening") || key.equals("Beauty Reddening")) {
                continue;
            }
            float value = parama.getValue();
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads from the effect itself, not from the clip's parameter map.
     */
    public double getBeautyValue(String key) {
        return mBeautyFx.getFloatVal(key);
    }

    /**
     * 将当前片段的美颜或美型参数应用到时间线中的其他视频片段
     * @param applyShape true 应用美型参数，false 应用美颜参数
     */
    public void applyBeautyToOtherClips(boolean applyShape) {
        // With no bound clip nothing happens, and the toast is not shown either.
        if (mVideoClip != null) {
            Map<String, Float> paramMap = mVideoClip.getFaceEffectParameter();
            List<MeicamVideoTrack> meicamVideoTrackList = TimelineData.getInstance().getMeicamVideoTrackList();
            if (!ListUtils.isEmpty(meicamVideoTrackList)) {
                for (MeicamVideoTrack meicamVideoTrack : meicamVideoTrackList) {
                    List<ClipInfo> clipInfoList = meicamVideoTrack.getClipInfoList();
                    if (ListUtils.isEmpty(clipInfoList)) {
                        continue;
                    }
                    for (ClipInfo clipInfo : clipInfoList) {
                        // Only MeicamVideoClip entries are changed, and the bound clip is skipped
                        // by reference identity. applyShape chooses between the shape setter/apply
                        // pair and the beauty setter/apply pair; both receive the same full
                        // parameter map.
                        if (clipInfo instanceof MeicamVideoClip && clipInfo != mVideoClip) {
                            if (applyShape) {
                                MeicamVideoClip meicamVideoClip = (MeicamVideoClip) clipInfo;
                                meicamVideoClip.setFaceBeautyShapeEffectParameter(paramMap);
                                meicamVideoClip.applyBeautyShapeFaceEffect();
                            } else {
                                MeicamVideoClip meicamVideoClip = (MeicamVideoClip) clipInfo;
                                meicamVideoClip.setFaceBeautyEffectParameter(paramMap);
                                meicamVideoClip.applyBeautyFaceEffect();
                            }

                        }
                    }
                }
            }
            // Shown whenever a clip is bound, even if no other clip received the parameters.
            ToastUtils.showToast(BaseApplication.getContext(), R.string.c7);
        }
    }
}

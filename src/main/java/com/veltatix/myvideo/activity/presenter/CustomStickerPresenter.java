/*
 * Fills the ClipListView with custom sticker choices. Sticker assets of type 12 are loaded from
 * the bundled package and the customsticker asset folder, matched against customsticker/info.json,
 * and listed after a leading cancel entry. Only enabled entries whose key equals an info id take
 * that info's name, flags and icon path.
 */
package com.veltatix.myvideo.activity.presenter;

import android.text.TextUtils;

import cn.prime.story.android.R;

import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.veltatix.base.model.Presenter;
import com.veltatix.base.utils.AssetFileUtils;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.base.utils.ResourceUtils;
import com.veltatix.myvideo.bean.CustomStickerBuildInfo;

import java.util.ArrayList;
import java.util.List;

import story.presenter.AspectRatioInfo;
import story.presenter.ClipListView;
import story.presenter.StickerManager;

/**
 * 贴纸列表
 */
public class CustomStickerPresenter extends Presenter<ClipListView> {
    private NvsTimelineAnimatedSticker currentSticker = null;
    private StickerManager stickerManager;

    public CustomStickerPresenter() {
        stickerManager = StickerManager.getInstance();
    }


    public void loadStickers() {
        stickerManager.init();
        stickerManager.loadAssets(12);
        stickerManager.loadAssetsFromFolder(12, "customsticker");
        ArrayList<AspectRatioInfo> datas = stickerManager.getAssetList(12, 63, 0);
        // When the asset list is null or empty, the view is never updated.
        if (datas != null && datas.size() > 0) {
            List<CustomStickerBuildInfo.CustomizeCaptionInfo> infos = parseStickerInfo("customsticker/info.json");
            if (infos != null) {
                for (CustomStickerBuildInfo.CustomizeCaptionInfo info : infos) {
                    for (AspectRatioInfo data : datas) {
                        if (data != null
                                && !TextUtils.isEmpty(data.key)
                                && data.enabled && data.key.equals(info.getId())) {
                            data.title = info.getName();
                            // The info's flags text is parsed as an integer before it is stored on
                            // the entry.
                            int isAdd = Integer.parseInt(info.getFlags());
                            data.flags = isAdd;
                            data.icon = "file:///android_asset/customsticker/" + info.getIcon();
                        }
                    }
                }
            }
            // 添加取消item
            AspectRatioInfo ratioInfo = new AspectRatioInfo();
            ratioInfo.icon = AssetFileUtils.getResourceUri(R.mipmap.c6);
            ratioInfo.title = ResourceUtils.getString(R.string.nv);
            // The cancel entry has no key and is inserted at index 0, so it is listed first.
            datas.add(0, ratioInfo);
            getView().setItems(datas);
        }
    }



    /**
     * Returns null when the asset file reads as empty. Otherwise returns the info list parsed from
     * the JSON, which may itself be null.
     */
    private List<CustomStickerBuildInfo.CustomizeCaptionInfo> parseStickerInfo(String file) {
        String readCustomizeCaptionInfo = AssetFileUtils.readAssetString(file);

        if (TextUtils.isEmpty(readCustomizeCaptionInfo)) {
            return null;
        }


        CustomStickerBuildInfo stickerBuildInfo = JsonUtils.fromJson(readCustomizeCaptionInfo, CustomStickerBuildInfo.class);
        return stickerBuildInfo.getInfoList();
    }

}

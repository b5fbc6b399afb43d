package com.veltatix.myvideo.activity.presenter;

import android.content.Context;

import com.veltatix.engine.bean.MeicamVideoClip;

import java.util.List;

import story.presenter.AdjustItem;

/**
 * What BottomViewHelper needs from the free editor to fill its panels: the lists of choices and
 * a clip's current values, and the requests that put those values on a panel.
 */
public interface Provider {

    /** The clip's canvas colour (#AARRGGBB). */
    String getCanvasColor(MeicamVideoClip clip);

    List<String> getCanvasStyles();

    String getCanvasStyle(MeicamVideoClip clip);

    /** The clip's canvas blur, 0..100. */
    int getCanvasBlur(MeicamVideoClip clip);

    List<AdjustItem> getMaskData();

    String getAnimationId(MeicamVideoClip clip);

    /** Where the clip's animation starts within it (µs). */
    long getAnimationStart(MeicamVideoClip clip);

    List<AdjustItem> getVoiceData();

    void resetCaptions();

    List<?> getCaptionList(Context context);

    List<AdjustItem> getCaptionFonts(Context context);

    List<AdjustItem> getAdjustItems(Context context);

    /** Marks, in the list, the adjustment the clip uses. */
    void applyAdjustSelection(List<AdjustItem> items, MeicamVideoClip clip);

    /** The value of the adjustment on the clip, for the adjust panel's seek bar. */
    Object buildAdjustResult(AdjustItem item, MeicamVideoClip clip);

    /** The index of the theme in use among the themes. */
    Object buildThemeResult(List<AdjustItem> themes);

    int findSpeedIndex(List items, MeicamVideoClip clip);

    /** The clip's filter strength, for the filter panel's seek bar. */
    Object getFilterRequest(MeicamVideoClip clip);

    List<AdjustItem> getThemes(Context context);

    List getSpeedItems(Context context);
}

package com.veltatix.engine.local.background;

import com.veltatix.engine.bean.background.MeicamStoryboardInfo;

/**
 * The saved (draft) form of a storyboard effect, read from a draft file; it has the fields of
 * MeicamStoryboardInfo.
 */
public class LMeicamStoryboardInfo extends MeicamStoryboardInfo {
}

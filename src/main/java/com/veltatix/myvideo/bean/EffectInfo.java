package com.veltatix.myvideo.bean;

import story.presenter.AdjustItem;

/**
 * A timeline effect of the effect grid.
 */
public class EffectInfo extends AdjustItem {
}

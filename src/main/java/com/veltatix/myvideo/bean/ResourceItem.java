package com.veltatix.myvideo.bean;

import story.presenter.AdjustItem;

/**
 * An item of a downloadable resource list (transitions, effects).
 */
public class ResourceItem extends AdjustItem {
}

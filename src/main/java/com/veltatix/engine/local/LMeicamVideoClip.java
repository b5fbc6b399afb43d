package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamVideoClip;

/**
 * The saved (draft) form of a video clip, read from a draft file; it has the fields of MeicamVideoClip.
 */
public class LMeicamVideoClip extends MeicamVideoClip {
}

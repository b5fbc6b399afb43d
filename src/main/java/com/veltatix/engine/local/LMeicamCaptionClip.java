package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamCaptionClip;

/**
 * The saved (draft) form of a caption, read from a draft file; it has the fields of MeicamCaptionClip.
 */
public class LMeicamCaptionClip extends MeicamCaptionClip {
}

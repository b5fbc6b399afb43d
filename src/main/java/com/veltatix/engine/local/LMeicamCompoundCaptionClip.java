package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamCompoundCaptionClip;

/**
 * The saved (draft) form of a compound caption, read from a draft file; it has the fields of MeicamCompoundCaptionClip.
 */
public class LMeicamCompoundCaptionClip extends MeicamCompoundCaptionClip {
}

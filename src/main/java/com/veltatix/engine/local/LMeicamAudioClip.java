package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamAudioClip;

/**
 * The saved (draft) form of a audio clip, read from a draft file; it has the fields of MeicamAudioClip.
 */
public class LMeicamAudioClip extends MeicamAudioClip {
}

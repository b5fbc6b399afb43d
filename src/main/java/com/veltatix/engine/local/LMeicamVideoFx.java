package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamVideoFx;

/**
 * The saved (draft) form of a clip effect, read from a draft file; it has the fields of MeicamVideoFx.
 */
public class LMeicamVideoFx extends MeicamVideoFx {
}

package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamFxParam;

/**
 * The saved (draft) form of an effect parameter, read from a draft file.
 */
public class LMeicamFxParam extends MeicamFxParam {
    public LMeicamFxParam() {
        super(null, null, null);
    }
}

package com.garrilia.story.base.net;

import story.presenter.dpl;
import story.presenter.dqu;
import story.presenter.drc;
import story.presenter.dri;
import story.presenter.drs;

public interface NetApi2 {
    /**
     * The path is passed per call, so this one method can serve many endpoints.
     */
    @dri
    dpl<String> fetch(
            @drs String path,
            @dqu String data,
            @drc(a = "sessionCheck") boolean sessionCheck,
            @drc(a = "needLogin") boolean needLogin
    );
}

// Stand-in for the Meicam video SDK's NvsLiveWindowExt (not served): the texture-backed preview view; here a
// black view like NvsLiveWindow.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class NvsLiveWindowExt extends NvsLiveWindow {
    public NvsLiveWindowExt(Context context) {
        super(context);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

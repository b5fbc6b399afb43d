// Stand-in for Tinker's ApplicationLike (not served): the application delegate as Tinker's helpers
// see it.
package com.tencent.tinker.entry;

import android.app.Application;

public abstract class ApplicationLike {

    public abstract Application getApplication();
}

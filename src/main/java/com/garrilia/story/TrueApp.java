/*
 * Gives Tinker's application base a flag value, the delegate application class name and the loader
 * class name.
 */
package com.garrilia.story;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TrueApp extends TinkerApplication {
    public TrueApp() {
        super(7 | 8, "com.garrilia.story.BaseApplication",
                "com.tencent.tinker.loader.TinkerLoader", false, false);
    }
}

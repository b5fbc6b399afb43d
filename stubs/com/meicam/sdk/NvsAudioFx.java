// Stand-in for the Meicam video SDK's NvsAudioFx (not served): a builtin audio effect of a clip.
package com.meicam.sdk;

public class NvsAudioFx extends NvsFx {
    private final String builtinAudioFxName;

    NvsAudioFx(String builtinAudioFxName) {
        this.builtinAudioFxName = builtinAudioFxName;
    }

    public String getBuiltinAudioFxName() {
        return builtinAudioFxName;
    }
}

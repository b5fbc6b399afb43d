// Stand-in for the Meicam video SDK's NvsVideoFx (not served): an effect on one video clip.
package com.meicam.sdk;

public class NvsVideoFx extends NvsFx {
    /** 0 builtin, 1 packaged, 2 custom. */
    private final int videoFxType;
    private final String builtinVideoFxName;
    private final String videoFxPackageId;
    final NvsCustomVideoFx.Renderer renderer;

    NvsVideoFx(int videoFxType, String builtinVideoFxName, String videoFxPackageId, NvsCustomVideoFx.Renderer renderer) {
        this.videoFxType = videoFxType;
        this.builtinVideoFxName = builtinVideoFxName;
        this.videoFxPackageId = videoFxPackageId;
        this.renderer = renderer;
    }

    public int getVideoFxType() {
        return videoFxType;
    }

    public String getBuiltinVideoFxName() {
        return builtinVideoFxName;
    }

    public String getVideoFxPackageId() {
        return videoFxPackageId;
    }
}

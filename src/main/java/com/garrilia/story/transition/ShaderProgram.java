/*
 * Holds one linked transition shader program and the locations of its vertex attributes and
 * uniforms. loadProgram links the sources through GlUtils.createProgram and then calls
 * bindLocations. That method looks up the fixed names, makes the program current and assigns the
 * two samplers to texture units 0 and 1. reset only restores the initial field values and does not
 * delete the GL program.
 */
package com.garrilia.story.transition;

import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

public class ShaderProgram {

    private int programId = 0;
    /**
     * -1 is both the initial value and what GL returns for a name that is not active in the
     * program, so a shader lacking an input leaves its field at -1.
     */
    private int positionAttr = -1;
    private int inTexCoordAttr = -1;
    private int outTexCoordAttr = -1;
    private int progress = -1;
    private int inputWidth = -1;
    private int inputHeight = -1;

    public final int getProgramId() {
        return this.programId;
    }

    public final void setProgramId(int programId) {
        this.programId = programId;
    }

    public final int getPositionAttr() {
        return this.positionAttr;
    }

    public final void setPositionAttr(int positionAttr) {
        this.positionAttr = positionAttr;
    }

    public final int getInTexCoordAttr() {
        return this.inTexCoordAttr;
    }

    public final void setInTexCoordAttr(int inTexCoordAttr) {
        this.inTexCoordAttr = inTexCoordAttr;
    }

    public final int getOutTexCoordAttr() {
        return this.outTexCoordAttr;
    }

    public final void setOutTexCoordAttr(int outTexCoordAttr) {
        this.outTexCoordAttr = outTexCoordAttr;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final int getInputWidth() {
        return this.inputWidth;
    }

    public final void setInputWidth(int inputWidth) {
        this.inputWidth = inputWidth;
    }

    public final int getInputHeight() {
        return this.inputHeight;
    }

    public final void setInputHeight(int inputHeight) {
        this.inputHeight = inputHeight;
    }

    public final void reset() {
        this.programId = 0;
        this.positionAttr = -1;
        this.inTexCoordAttr = -1;
        this.outTexCoordAttr = -1;
        this.progress = -1;
        this.inputWidth = -1;
        this.inputHeight = -1;
    }


    public final int loadProgram(String vertexSource, String fragmentSource) {
        Intrinsics.checkNotNullParameter(vertexSource, "vertexSource");
        Intrinsics.checkNotNullParameter(fragmentSource, "fragmentSource");
        // If linking fails, programId becomes 0 and bindLocations throws, so a returned handle is
        // never 0.
        this.programId = GlUtils.createProgram(vertexSource, fragmentSource);
        this.bindLocations();
        return this.programId;
    }

    public final boolean bindLocations() {
        if (this.programId != 0) {
            this.positionAttr = GLES20.glGetAttribLocation(this.programId, "posAttr");
            this.inTexCoordAttr = GLES20.glGetAttribLocation(this.programId, "inCommingTexCoordAttr");
            this.outTexCoordAttr = GLES20.glGetAttribLocation(this.programId, "outGoingTexCoordAttr");
            this.progress = GLES20.glGetUniformLocation(this.programId, "progress");
            this.inputWidth = GLES20.glGetUniformLocation(this.programId, "inputWidth");
            this.inputHeight = GLES20.glGetUniformLocation(this.programId, "inputHeight");
            // The sampler locations are not stored. The incoming sampler reads texture unit 0 and
            // the outgoing one reads unit 1, so callers must bind their textures to those units.
            // The program remains current after this call.
            int sampleCome = GLES20.glGetUniformLocation(this.programId, "inComingsampler");
            int sampleGoing = GLES20.glGetUniformLocation(this.programId, "goingSampler");
            GLES20.glUseProgram(this.programId);
            GLES20.glUniform1i(sampleCome, 0);
            GLES20.glUniform1i(sampleGoing, 1);
            return true;
        } else {
            throw new RuntimeException("shaderProgramId must not 0");
        }
    }
}

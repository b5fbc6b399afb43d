/*
 * Mutable holder for one shader program id plus eighteen integer handles. Every handle starts at
 * -1 and the id at 0, and reset returns all of them to exactly those starting values, so a reset
 * object matches a freshly built one. The accessors are plain and final and do no validation, so
 * any value a caller stores comes back unchanged until the next set or reset. The class itself is
 * not final, and reset is the one public method a subclass can override.
 */
package com.garrilia.story.filter.data;

public class FilterShaderProgram {
    /**
     * Starts at 0 rather than -1 like the handles, and reset puts it back to 0.
     */
    private int mProgramId;
    public final int getMProgramId() {
        return this.mProgramId;
    }

    /**
     * Stores the value as given; nothing links it to the handle fields, so changing the id does
     * not clear handles stored for an earlier id.
     */
    public final void setMProgramId(int mProgramId) {
        this.mProgramId = mProgramId;
    }
    /**
     * -1 is the starting value of this and every other handle field below; no setter here checks a
     * stored value against it.
     */
    private int mPositionHandler = -1;
    public final int getMPositionHandler() {
        return this.mPositionHandler;
    }

    public final void setMPositionHandler(int mPositionHandler) {
        this.mPositionHandler = mPositionHandler;
    }
    private int mTextureCoordinateHandler = -1;
    public final int getMTextureCoordinateHandler() {
        return this.mTextureCoordinateHandler;
    }

    public final void setMTextureCoordinateHandler(int mTextureCoordinateHandler) {
        this.mTextureCoordinateHandler = mTextureCoordinateHandler;
    }
    /**
     * The texture width and height have their own pair of handles, separate from the base-texture
     * width and height pair further down.
     */
    private int mTextureWidthHandler = -1;
    public final int getMTextureWidthHandler() {
        return this.mTextureWidthHandler;
    }

    public final void setMTextureWidthHandler(int mTextureWidthHandler) {
        this.mTextureWidthHandler = mTextureWidthHandler;
    }
    private int mTextureHeightHandler = -1;
    public final int getMTextureHeightHandler() {
        return this.mTextureHeightHandler;
    }

    public final void setMTextureHeightHandler(int mTextureHeightHandler) {
        this.mTextureHeightHandler = mTextureHeightHandler;
    }
    private int mTimerHandler = -1;
    public final int getMTimerHandler() {
        return this.mTimerHandler;
    }

    public final void setMTimerHandler(int mTimerHandler) {
        this.mTimerHandler = mTimerHandler;
    }
    private int mDurationHandler = -1;
    public final int getMDurationHandler() {
        return this.mDurationHandler;
    }

    public final void setMDurationHandler(int mDurationHandler) {
        this.mDurationHandler = mDurationHandler;
    }
    private int mIntensityHandler = -1;
    public final int getMIntensityHandler() {
        return this.mIntensityHandler;
    }

    public final void setMIntensityHandler(int mIntensityHandler) {
        this.mIntensityHandler = mIntensityHandler;
    }
    private int mProgressHandler = -1;
    public final int getMProgressHandler() {
        return this.mProgressHandler;
    }

    public final void setMProgressHandler(int mProgressHandler) {
        this.mProgressHandler = mProgressHandler;
    }
    private int mBaseTexWidthHandler = -1;
    public final int getMBaseTexWidthHandler() {
        return this.mBaseTexWidthHandler;
    }

    public final void setMBaseTexWidthHandler(int mBaseTexWidthHandler) {
        this.mBaseTexWidthHandler = mBaseTexWidthHandler;
    }
    private int mBaseTexHeightHandler = -1;
    public final int getMBaseTexHeightHandler() {
        return this.mBaseTexHeightHandler;
    }

    public final void setMBaseTexHeightHandler(int mBaseTexHeightHandler) {
        this.mBaseTexHeightHandler = mBaseTexHeightHandler;
    }
    private int mImageTextureHandler = -1;
    public final int getMImageTextureHandler() {
        return this.mImageTextureHandler;
    }

    public final void setMImageTextureHandler(int mImageTextureHandler) {
        this.mImageTextureHandler = mImageTextureHandler;
    }
    private int mBlurImageTextureHandler = -1;
    public final int getMBlurImageTextureHandler() {
        return this.mBlurImageTextureHandler;
    }

    public final void setMBlurImageTextureHandler(int mBlurImageTextureHandler) {
        this.mBlurImageTextureHandler = mBlurImageTextureHandler;
    }
    private int mLutTextureHandler = -1;
    public final int getMLutTextureHandler() {
        return this.mLutTextureHandler;
    }

    public final void setMLutTextureHandler(int mLutTextureHandler) {
        this.mLutTextureHandler = mLutTextureHandler;
    }
    /**
     * Direction is held as separate X and Y handles rather than one, so each must be set on its
     * own.
     */
    private int mDirectionXHandler = -1;
    public final int getMDirectionXHandler() {
        return this.mDirectionXHandler;
    }

    public final void setMDirectionXHandler(int mDirectionXHandler) {
        this.mDirectionXHandler = mDirectionXHandler;
    }
    private int mDirectionYHandler = -1;
    public final int getMDirectionYHandler() {
        return this.mDirectionYHandler;
    }

    public final void setMDirectionYHandler(int mDirectionYHandler) {
        this.mDirectionYHandler = mDirectionYHandler;
    }
    private int mInvertHandler = -1;
    public final int getMInvertHandler() {
        return this.mInvertHandler;
    }

    public final void setMInvertHandler(int mInvertHandler) {
        this.mInvertHandler = mInvertHandler;
    }
    private int mDiffHandler = -1;
    public final int getMDiffHandler() {
        return this.mDiffHandler;
    }

    public final void setMDiffHandler(int mDiffHandler) {
        this.mDiffHandler = mDiffHandler;
    }
    private int mMatrixHandler = -1;
    public final int getMMatrixHandler() {
        return this.mMatrixHandler;
    }

    public final void setMMatrixHandler(int mMatrixHandler) {
        this.mMatrixHandler = mMatrixHandler;
    }

    /**
     * Restores the construction-time defaults field by field. A field added to this class must
     * also be added here, or it keeps its last value across a reset. The order of the assignments
     * has no effect because no field reads another.
     */
    public void reset() {
        this.mProgramId = 0;
        this.mPositionHandler = -1;
        this.mTextureCoordinateHandler = -1;
        this.mTextureWidthHandler = -1;
        this.mTextureHeightHandler = -1;
        this.mTimerHandler = -1;
        // Progress is reset before duration and intensity, unlike the declaration order; only the
        // set of fields covered matters.
        this.mProgressHandler = -1;
        this.mDurationHandler = -1;
        this.mIntensityHandler = -1;
        this.mBaseTexWidthHandler = -1;
        this.mBaseTexHeightHandler = -1;
        this.mImageTextureHandler = -1;
        this.mBlurImageTextureHandler = -1;
        this.mLutTextureHandler = -1;
        this.mDirectionXHandler = -1;
        this.mDirectionYHandler = -1;
        this.mInvertHandler = -1;
        this.mDiffHandler = -1;
        // After this line every handle is -1 and the program id is 0.
        this.mMatrixHandler = -1;
    }
}

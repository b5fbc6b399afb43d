/*
 * Holds the per-frame settings of the slice shader and uploads them when onComplete is called. A
 * caller first creates the program with createProgram. It then sets the direction, the texture
 * choice and the strips, and calls onComplete once the draw state is bound. onComplete makes the
 * program current and pushes the values.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

/**
 * @Description: bundle of slice effect uniform
 */
public final class SliceTransitionUniform implements OnCompleteListener {
    /**
     * This stays null until createProgram runs. getProgramHandle and onComplete dereference it, so
     * calling either of them earlier throws NullPointerException.
     */
    private SliceMoveProgram program;
    private int direction;
    /**
     * A value of 1 makes the shader read goingSampler, and 0 makes it read inComingsampler.
     */
    private int useFgTexture = 1;
    private SliceSegment[] slices = new SliceSegment[0];

    public final SliceMoveProgram getProgram() {
        return this.program;
    }

    public final void setDirection(int value) {
        this.direction = value;
    }

    public final void setUseFgTexture(int value) {
        this.useFgTexture = value;
    }

    public final void setSlices(SliceSegment[] slices) {
        this.slices = slices;
    }

    public final int createProgram() {
        this.program = new SliceMoveProgram();
        return this.program.getProgramId();
    }

    public final int getProgramHandle() {
        return this.program.getProgramId();
    }

    @Override
    public void onComplete() {
        // Id 0 is not a usable program object, so the whole upload is skipped.
        if (this.program.getProgramId() == 0) {
            return;
        }

        GLES20.glUseProgram(this.program.getProgramId());
        GLES20.glUniform1i(this.program.getDirectionLocation(), this.direction);
        GLES20.glUniform1i(this.program.getUseFgTextureLocation(), this.useFgTexture);
        SliceSegment[] slices = this.slices;
        // Null entries are skipped, which leaves that slot's uniform at whatever the program last
        // held. Index i maps to sliceiList, and an index above 7 keeps the slice0 location chosen
        // before the switch. With the default empty array, only direction and the texture flag are
        // uploaded.
        for (int index = 0; index < slices.length; index++) {
            SliceSegment sliceSegment = slices[index];
            if (sliceSegment != null) {
                float[] sliceList = new float[]{sliceSegment.getX(), sliceSegment.getY(), sliceSegment.getZ()};
                int location = this.program.getSlice0Location();
                switch (index) {
                    case 0:
                        location = this.program.getSlice0Location();
                        break;
                    case 1:
                        location = this.program.getSlice1Location();
                        break;
                    case 2:
                        location = this.program.getSlice2Location();
                        break;
                    case 3:
                        location = this.program.getSlice3Location();
                        break;
                    case 4:
                        location = this.program.getSlice4Location();
                        break;
                    case 5:
                        location = this.program.getSlice5Location();
                        break;
                    case 6:
                        location = this.program.getSlice6Location();
                        break;
                    case 7:
                        location = this.program.getSlice7Location();
                        break;
                    default:
                }
                // The three floats are x, y and z, in the order the shader's getVec3 unpacks them.
                GLES20.glUniform1fv(location, 3, sliceList, 0);
            }
        }
    }
}

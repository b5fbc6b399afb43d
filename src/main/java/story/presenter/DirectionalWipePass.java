/*
 * Feeds a WipeEdgeProgram its direction, edge thickness and ratio, and provides a shared
 * DirectionHelper. The helper maps a SlideDirection to a blur angle, its opposite, the frame
 * extent along it, and its axis. Callers set the three values and then call onComplete to select
 * the program and upload them. createProgram must come first, because the program is null until
 * then.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

import kotlin.NoWhenBranchMatchedException;

public final class DirectionalWipePass implements OnCompleteListener {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final DirectionHelper directionHelper = new DirectionHelper();
    private WipeEdgeProgram program;
    private SlideDirection direction;
    private float thickness;
    /**
     * Ratios 0 and 1 place the edge wholly outside the frame, one at each end of its travel.
     */
    private float ratio;


    public final void setThickness(float thickness){
        this.thickness = thickness;
    }

    public final void setDirection(SlideDirection direction){
        this.direction = direction;
    }

    public final void setRatio(float ratio){
        this.ratio = ratio;
    }

    public final WipeEdgeProgram getProgram() {
        return this.program;
    }

    public final int createProgram() {
        this.program = new WipeEdgeProgram();
        return this.program.getProgramId();
    }

    public final int getProgramId() {
        return this.program.getProgramId();
    }

    @Override
    public void onComplete() {
        WipeEdgeProgram program = this.program;
        // A program id of 0 means loading failed, so nothing is bound or uploaded.
        if (program.getProgramId() != 0) {
            GLES20.glUseProgram(program.getProgramId());
            // The ordinal is sent as a float and compared with 0, 1 and 2 in the shader, so
            // reordering SlideDirection changes the wipe.
            GLES20.glUniform1f(program.getDirectionLocation(), (float)direction.ordinal());
            GLES20.glUniform1f(program.getThicknessLocation(), thickness);
            GLES20.glUniform1f(program.getRatioLocation(), ratio);
        }

    }

    public DirectionalWipePass(SlideDirection direction, float thickness, float ratio) {
        super();
        this.direction = direction;
        this.thickness = thickness;
        this.ratio = ratio;
    }

    public static final class DirectionHelper {
        private DirectionHelper() {
        }

        /**
         * Angles feed the shader's cos and -sin, so they are in radians. rightToLeft gives 0 and
         * leftToRight gives Math.PI, which point blur and movement in opposite x directions.
         */
        public final float getAngle(SlideDirection direction) {
            float angle;
            switch(direction) {
                case leftToRight:
                    angle = (float)Math.PI;
                    break;
                case rightToLeft:
                    angle = 0.0F;
                    break;
                case topToBottom:
                    angle = 1.5707964F;
                    break;
                case bottomToTop:
                    angle = 4.712389F;
                    break;
                default:
                    // Unreachable for the four constants; a null direction fails earlier, at the
                    // switch, with a NullPointerException.
                    throw new NoWhenBranchMatchedException();
            }

            return angle;
        }

        /**
         * Swaps each direction with its reverse, so applying it twice returns the input.
         */
        public final SlideDirection getOpposite(SlideDirection direction) {
            SlideDirection opposite;
            switch(direction) {
                case leftToRight:
                    opposite = SlideDirection.rightToLeft;
                    break;
                case rightToLeft:
                    opposite = SlideDirection.leftToRight;
                    break;
                case topToBottom:
                    opposite = SlideDirection.bottomToTop;
                    break;
                case bottomToTop:
                    opposite = SlideDirection.topToBottom;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            return opposite;
        }

        /**
         * Returns the frame size along the slide: x for horizontal slides and y for vertical ones,
         * for example 1920 for topToBottom on a 1080 by 1920 frame.
         */
        public final float getExtent(SlideDirection direction, Vec2 size) {
            double extent;
            switch(direction) {
                case leftToRight:
                    extent = size.getX();
                    break;
                case rightToLeft:
                    extent = size.getX();
                    break;
                case topToBottom:
                    extent = size.getY();
                    break;
                case bottomToTop:
                    extent = size.getY();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            return (float)extent;
        }

        public final Orientation getAxis(SlideDirection direction) {
            Orientation axis;
            switch(direction) {
                case leftToRight:
                    axis = Orientation.horizontal;
                    break;
                case rightToLeft:
                    axis = Orientation.horizontal;
                    break;
                case topToBottom:
                    axis = Orientation.vertical;
                    break;
                case bottomToTop:
                    axis = Orientation.vertical;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            return axis;
        }
    }
}

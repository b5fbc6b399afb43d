/*
 * Defines a shader transition that cross-fades from the going frame to the incoming frame while
 * shifting each sample by an offset computed from both frames' colours. The constructor only
 * passes the fragment shader source to ShaderTransition. The shader declares a progress uniform
 * and one sampler per frame, and reads both frames at the incoming texture coordinates.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ColorOffsetTransition extends ShaderTransition {
    public static final Companion Companion = new Companion(null);

    public ColorOffsetTransition() {
        // Each frame's colour gives the vector (r+b-1, g+b-1), which lies in [-1,1]. The two
        // vectors are averaged, scaled by 0.1, and y is negated. Example: colours (1,0,0.5) and
        // (0,0,0) give (0.5,-0.5) and (-1,-1), so the average is (-0.25,-0.75) and the offset is
        // (-0.025,0.075). The going frame is sampled at p+oc*progress and the incoming frame at
        // p-oc*(1-progress). At progress 0 the output is the unshifted going pixel, and at
        // progress 1 it is the unshifted incoming pixel.
        super("\n" +
                "        precision highp float;\n" +
                "        uniform sampler2D inComingsampler;\n" +
                "        uniform sampler2D goingSampler;\n" +
                "        uniform lowp float progress;\n" +
                "        varying highp vec2 inCommingTexCoord;\n" +
                "        varying highp vec2 outGoingTexCoord;\n" +
                "        #define uv0 inCommingTexCoord\n" +
                "        void main()\n" +
                "        {\n" +
                "         vec2 p = uv0;\n" +
                "         vec4 colorA = texture2D(goingSampler, p);\n" +
                "         vec4 colorB = texture2D(inComingsampler, p);\n" +
                "               \n" +
                "         vec2 oa = (((colorA.rg+colorA.b)*0.5)*2.0-1.0);\n" +
                "         vec2 ob = (((colorB.rg+colorB.b)*0.5)*2.0-1.0);\n" +
                "         vec2 oc = mix(oa,ob,0.5)*0.1;\n" +
                "         oc.y=-oc.y;\n" +
                "         float w0 = progress;\n" +
                "         float w1 = 1.0-w0;\n" +
                "         gl_FragColor = mix(texture2D(goingSampler, p+oc*w0), texture2D(inComingsampler, p-oc*w1),progress);\n" +
                "        }\n" +
                "        ");
    }

    /**
     * Holds no state. The static field is its only instance, built through the marker constructor
     * with null.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

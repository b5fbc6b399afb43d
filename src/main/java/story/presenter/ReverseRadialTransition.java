/*
 * Fragment shader transition in which a centred circle of the outgoing clip shrinks as progress
 * rises, uncovering the incoming clip around it.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ReverseRadialTransition extends ShaderTransition {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ReverseRadialTransition() {
        // The radius is (1 - progress) times half the pixel diagonal. At progress 0 it reaches the
        // corners, so only the outgoing clip shows. At progress 0.5 it is a quarter of the
        // diagonal, and at progress 1 it is zero.
        super("\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        uniform int inputWidth;\n        uniform int inputHeight;\n        #define texCoord inCommingTexCoord\n\n        float easeInOutQuint(float t) \n        { \n            return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n        }\n        \n        void main() {\n            float mProgress = 1.0-progress;\n            vec2 resolution = vec2(inputWidth,inputHeight);\n            if(distance(texCoord*resolution,vec2(0.5,0.5)*resolution)<mProgress*length(resolution)*0.5)\n                gl_FragColor = texture2D(goingSampler,texCoord);\n            else\n                gl_FragColor = texture2D(inComingsampler,texCoord);\n        }\n        ");
    }
}

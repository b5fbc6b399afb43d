/*
 * Fragment shader transition that shows the incoming clip inside a circle centred on the frame,
 * growing with progress over the outgoing clip.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RadialRevealTransition extends ShaderTransition {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public RadialRevealTransition() {
        // Distances are measured in pixels through inputWidth and inputHeight, so the shape is a
        // true circle even on non-square frames. Its radius is progress times half the diagonal,
        // so at progress 1 it reaches the corners.
        super("\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        uniform int inputWidth;\n        uniform int inputHeight;\n        #define texCoord inCommingTexCoord\n\n        void main() {\n            float mProgress = progress;\n            vec2 resolution = vec2(inputWidth,inputHeight);\n            if(distance(texCoord*resolution,vec2(0.5,0.5)*resolution)<progress*length(resolution)*0.5)\n                gl_FragColor = texture2D(inComingsampler,texCoord);\n            else\n                gl_FragColor = texture2D(goingSampler,texCoord);\n        }\n        ");
    }
}

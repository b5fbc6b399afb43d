/*
 * Fragment shader transition in which the incoming clip grows out from the centre inside a
 * five-lobed petal outline, replacing the outgoing clip.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PetalTransition extends ShaderTransition {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public PetalTransition() {
        // For each pixel, the angle from the centre gives radius = (cos(5·angle)+4)/4, which lies
        // between 0.75 and 1.25. The incoming colour is used where the distance from the centre is
        // at most radius·progress. At progress 1 even a corner, about 0.707 from the centre, is
        // covered, since the radius never drops below 0.75.
        super("\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        uniform int inputWidth;\n        uniform int inputHeight;\n        #define texCoord inCommingTexCoord\n        #define segments 5.0\n        #define PI 3.14159265359\n        \n        vec4 getFromColor(vec2 p)\n        {\n          return texture2D(goingSampler,p);\n        }\n        \n        vec4 getToColor(vec2 p)\n        {\n          return texture2D(inComingsampler,p);\n        }\n        \n        vec4 transition (vec2 uv) {\n          float angle = atan(uv.y - 0.5, uv.x - 0.5) - 0.5 * PI;\n          float normalized = (angle + 1.5 * PI) * (2.0 * PI);\n          \n          float radius = (cos(segments * angle) + 4.0) / 4.0;\n          float difference = length(uv - vec2(0.5, 0.5));\n          \n          if (difference > radius * progress)\n            return getFromColor(uv);\n          else\n            return getToColor(uv);\n        }\n            \n        void main()\n        {\n            vec4 resultColor = transition(texCoord);\n            gl_FragColor=resultColor;\n        }\n        ");
    }
}

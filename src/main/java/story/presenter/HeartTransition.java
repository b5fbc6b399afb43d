/*
 * Fragment shader transition in which the incoming clip appears inside a heart shape that grows
 * with progress around the point (0.5, 0.4), over the outgoing clip.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HeartTransition extends ShaderTransition {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public HeartTransition() {
        // inHeart divides offsets from the centre by 1.6 times progress. It returns step(a³, x²y³)
        // with a = x²+y²-0.3, which gives 1 inside the heart curve and 0 outside, and mix picks
        // the incoming colour where the result is 1. At progress 0 the size check returns 0, so
        // only the outgoing clip shows.
        super("\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        uniform int inputWidth;\n        uniform int inputHeight;\n        #define texCoord inCommingTexCoord\n        \n        vec4 getFromColor(vec2 p)\n        {\n            return texture2D(goingSampler,p);\n        }\n        \n        vec4 getToColor(vec2 p)\n        {\n            return texture2D(inComingsampler,p);\n        }\n        \n        float inHeart (vec2 p, vec2 center, float size) {\n          if (size==0.0) return 0.0;\n          vec2 o = (p-center)/(1.6*size);\n          float a = o.x*o.x+o.y*o.y-0.3;\n          return step(a*a*a, o.x*o.x*o.y*o.y*o.y);\n        }\n        \n        vec4 transition (vec2 uv) {\n          return mix(\n            getFromColor(uv),\n            getToColor(uv),\n            inHeart(uv, vec2(0.5, 1.0-0.6), progress)\n            );\n        }\n            \n        void main(void)\n        {\n            vec4 resultColor = transition(texCoord);\n            gl_FragColor=resultColor;\n        }\n        ");
    }
}

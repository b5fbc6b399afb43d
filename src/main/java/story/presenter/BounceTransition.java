/*
 * Supplies a fragment shader for a two-clip transition in which the outgoing frame bounces off
 * along the vertical axis to reveal the incoming frame, with a dark band along its moving edge;
 * the class only passes the GLSL source to ShaderTransition.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BounceTransition extends ShaderTransition {
    /**
     * Static holder of the nested Companion, which has no members of its own here.
     */
    public static final Companion companion = new Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this only delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public BounceTransition() {
        // Worked through the shader: y = |cos(progress·π·3)|·(1 − sin(progress·π/2)), so y is 1 at
        // progress 0 (the whole frame is outgoing) and 0 at progress 1 (only incoming remains);
        // |cos| touches 0 at progress 1/6, 1/2 and 5/6, giving the three bounces. Pixels with uv.y
        // − y ≤ 0 take the outgoing frame shifted by 1 − y, those within shadow_height past that
        // edge are darkened, and smoothstep fades the band out over progress 0.95–1.0.
        super("\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        uniform int inputWidth;\n        #define texCoord inCommingTexCoord\n        #define bounces 3.0\n        #define shadow_height 0.0375\n        #define shadow_colour vec4(0.0,0.0,0.0,0.6)\n        \n        #define PI 3.14159265358\n        \n        vec4 transition(vec2 uv)\n        {\n            float time=progress;\n            float stime=sin(time*PI/2.0);\n            float phase=time*PI*bounces;\n            float y=(abs(cos(phase)))*(1.0-stime);\n            float d=uv.y-y;\n            vec4 toColor=texture2D(inComingsampler,uv);\n            vec4 fromColor=texture2D(goingSampler,vec2(uv.x,uv.y+1.0-y));\n            return\n            mix(\n                mix(\n                    toColor,\n                    shadow_colour,\n                    step(d,shadow_height)*(1.-mix(\n                            ((d/shadow_height)*shadow_colour.a)+(1.0-shadow_colour.a),\n                            1.0,\n                            smoothstep(0.95,1.0,progress)// fade-out the shadow at the end\n                        ))\n                    ),\n                    fromColor,\n                    step(d,0.0)\n                );\n        }\n        void main(void)\n        {\n            vec4 resultColor = transition(texCoord);\n            gl_FragColor=resultColor;\n        }\n        ");
    }
}

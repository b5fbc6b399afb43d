/*
 * Reveals the incoming frame through a vertical centre band that widens with progress, while the
 * outgoing frame stays outside it. The GLSL source is the only content and is passed to
 * ShaderTransition.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CenterSplitTransition extends ShaderTransition {

    public CenterSplitTransition() {
        // Both samplers read inCommingTexCoord. Example: progress 0.2 shows the incoming frame for
        // x strictly between 0.3 and 0.7. Progress is clamped to 0..1, and from 0.5 on only x
        // exactly 0 or 1 still show the outgoing frame. Alpha is forced to 1.
        super("\n"
                + "        precision highp float;\n"
                + "        uniform sampler2D inComingsampler;\n"
                + "        uniform sampler2D goingSampler;\n"
                + "        uniform lowp float progress;\n"
                + "        varying vec2 inCommingTexCoord;\n"
                + "        varying vec2 outGoingTexCoord;\n"
                + "        #define texCoord inCommingTexCoord\n"
                + "\n"
                + "        void main() {\n"
                + "        float iTime = clamp(progress, 0.0, 1.0);\n"
                + "        vec4 res = vec4(0.0);\n"
                + "        if(texCoord.x >= 0.5 + iTime || texCoord.x <= 0.5 - iTime){\n"
                + "          res  = texture2D(goingSampler, texCoord);\n"
                + "        }else{\n"
                + "          res  = texture2D(inComingsampler, texCoord);\n"
                + "        }\n"
                + "    \n"
                + "        gl_FragColor = vec4(res.rgb, 1.0);\n"
                + "        }\n"
                + "        ");
    }
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker $constructor_marker) {
            this();
        }

    }
}

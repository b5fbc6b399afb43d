/*
 * Defines a transition whose fragment shader shows the incoming clip inside a horizontal band
 * centred at y = 0.5 and the outgoing clip above and below it. The band's half-height equals
 * progress clamped to [0, 1], so the band widens as progress grows; the shader source is all this
 * class passes to ShaderTransition.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BandWipeTransition extends ShaderTransition {
    public static final Companion Companion = new Companion(null);

    public BandWipeTransition() {
        // Example: progress 0.25 shows the incoming clip for y between 0.25 and 0.75, and by 0.5
        // the band reaches both edges. Output alpha is forced to 1.
        super(/*language=GLSL*/ "\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        #define texCoord inCommingTexCoord\n\n        void main() {\n        float iTime = clamp(progress, 0.0, 1.0);\n        vec4 res = vec4(0.0);\n        if(texCoord.y >= 0.5 + iTime || texCoord.y <= 0.5 - iTime){\n          res  = texture2D(goingSampler, texCoord);\n        }else{\n          res  = texture2D(inComingsampler, texCoord);\n        }\n    \n        gl_FragColor = vec4(res.rgb, 1.0);\n        }\n        ");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

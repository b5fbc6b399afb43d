/*
 * Fades the outgoing frame to opaque white over the transition. The incoming frame is never
 * sampled.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FadeToWhiteTransition extends ShaderTransition {

    public FadeToWhiteTransition() {
        // Example: progress 0.25 gives 75% outgoing colour plus 25% white. Alpha is mixed toward 1
        // the same way, and progress 1 gives full white.
        super("\n"
                + "        uniform sampler2D inComingsampler;\n"
                + "        uniform sampler2D goingSampler;\n"
                + "        uniform lowp float progress;\n"
                + "        varying highp vec2 inCommingTexCoord;\n"
                + "        varying highp vec2 outGoingTexCoord;\n"
                + "        void main()\n"
                + "        {\n"
                + "        lowp vec4 whiteColor = vec4(1.0, 1.0, 1.0, 1.0);\n"
                + "        gl_FragColor = mix(texture2D(goingSampler, outGoingTexCoord), whiteColor, progress);\n"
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

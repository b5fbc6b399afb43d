/*
 * Crossfades from the outgoing to the incoming frame by a linear mix on progress, with output
 * alpha forced to 1.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CrossfadeTransition extends ShaderTransition {
    public static final Companion companion = new Companion(null);

    public CrossfadeTransition() {
        // progress 0 shows only the outgoing frame and 1 only the incoming one; at 0.25 each pixel
        // is 75% outgoing and 25% incoming.
        super("\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying highp vec2 inCommingTexCoord;\n        varying highp vec2 outGoingTexCoord;\n        void main()\n        {\n           lowp vec4 inComingColor = texture2D(inComingsampler, inCommingTexCoord);\n           lowp vec4 goingColor = texture2D(goingSampler, outGoingTexCoord);\n           lowp vec4 result = mix(goingColor,inComingColor,progress);\n           gl_FragColor = vec4(result.rgb,1.0);\n        }\n        ");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

/*
 * Defines a shader transition in which each pixel switches from the previous frame to the next one
 * at a moment set by how much their average brightness differs. The constructor only hands the
 * fragment shader source to ShaderTransition.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DifferenceMixTransition extends ShaderTransition {
    public static final Companion Companion = new Companion(null);

    public DifferenceMixTransition() {
        // diff is the gap between the two frames' mean RGB and lies in [0,1]. alpha is
        // clamp((diff-progress)/progress). Example at progress 0.25: diff 0.5 gives alpha 1, which
        // shows the previous frame; diff 0.3 gives alpha 0.2, which is 80% next frame. At progress
        // 1 alpha is 0 for every pixel, so only the next frame shows. The tiny added constant
        // keeps the division defined at progress 0.
        super("\n" +
                "            uniform sampler2D inComingsampler;\n" +
                "            uniform sampler2D goingSampler;\n" +
                "            uniform lowp float progress;\n" +
                "            varying highp vec2 inCommingTexCoord;\n" +
                "            varying highp vec2 outGoingTexCoord;\n" +
                "            void main()\n" +
                "            {\n" +
                "            lowp vec4 next = texture2D(inComingsampler, inCommingTexCoord);\n" +
                "            lowp vec4 prev = texture2D(goingSampler, outGoingTexCoord);\n" +
                "\n" +
                "            lowp float diff = abs((next.r + next.g + next.b)/3.0- (prev.r + prev.g + prev.b)/3.0);\n" +
                "            lowp float alpha = clamp((diff-progress)/(progress + 0.00000001), 0.0, 1.0);\n" +
                "\n" +
                "            lowp vec4 finalColor = mix(prev, next, 1.0 - alpha);\n" +
                "            gl_FragColor = vec4(finalColor.rgb, 1.0);\n" +
                "            }\n" +
                "            ");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

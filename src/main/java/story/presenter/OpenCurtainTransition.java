/*
 * Supplies ShaderTransition with a fragment shader that splits the outgoing frame apart by the
 * progress uniform.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class OpenCurtainTransition extends ShaderTransition {

    /**
     * Each half moves outward by shift = progress/2, so the gap spans x from 0.5 - shift to 0.5 +
     * shift, and a left pixel at x shows the outgoing texel at x + shift. At progress 0.5 the gap
     * runs from 0.25 to 0.75 and the pixel at x 0.1 shows the outgoing texel at 0.35; at progress
     * 1 the incoming frame fills everything.
     */
    public OpenCurtainTransition() {
        // The outgoing frame parts in the middle and its halves slide out to the sides, uncovering the
        // incoming frame.
        super("\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform lowp float progress;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "   highp float shift = 0.5 * progress;\n"
                + "   highp float x = outGoingTexCoord.x;\n"
                + "   if (x < 0.5 - shift) {\n"
                + "       gl_FragColor = texture2D(goingSampler, vec2(x + shift, outGoingTexCoord.y));\n"
                + "   } else if (x > 0.5 + shift) {\n"
                + "       gl_FragColor = texture2D(goingSampler, vec2(x - shift, outGoingTexCoord.y));\n"
                + "   } else {\n"
                + "       gl_FragColor = texture2D(inComingsampler, inCommingTexCoord);\n"
                + "   }\n"
                + "}\n");
    }
}

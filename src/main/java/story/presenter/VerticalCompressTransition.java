/*
 * Supplies its fragment shader to ShaderTransition: progress below 0.5 samples the outgoing frame
 * and the rest samples the incoming one, each scaled vertically about the centre line with black
 * outside the band.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class VerticalCompressTransition extends ShaderTransition {

    /**
     * At progress 0.25 the band height h is 0.5, so screen y 0.25 maps to v = (0.25 - 0.5) / 0.5 +
     * 0.5 = 0, and rows outside 0.25 to 0.75 stay black. The 0.0001 floor keeps h from reaching
     * zero around progress 0.5.
     */
    public VerticalCompressTransition() {
        // The outgoing frame is squeezed to the horizontal centre line, then the incoming frame is
        // stretched back out of it.
        super("\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform lowp float progress;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "   lowp vec4 color = vec4(0.0, 0.0, 0.0, 1.0);\n"
                + "   if (progress < 0.5) {\n"
                + "       highp float h = max(1.0 - 2.0 * progress, 0.0001);\n"
                + "       highp float v = (outGoingTexCoord.y - 0.5) / h + 0.5;\n"
                + "       if (v >= 0.0 && v <= 1.0) {\n"
                + "           color = texture2D(goingSampler, vec2(outGoingTexCoord.x, v));\n"
                + "       }\n"
                + "   } else {\n"
                + "       highp float h = max(2.0 * progress - 1.0, 0.0001);\n"
                + "       highp float v = (inCommingTexCoord.y - 0.5) / h + 0.5;\n"
                + "       if (v >= 0.0 && v <= 1.0) {\n"
                + "           color = texture2D(inComingsampler, vec2(inCommingTexCoord.x, v));\n"
                + "       }\n"
                + "   }\n"
                + "   gl_FragColor = color;\n"
                + "}\n");
    }
}

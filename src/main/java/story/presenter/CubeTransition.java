/*
 * A shader transition that splits the frame at a vertical edge at 1 − progress. Left of the edge,
 * the outgoing picture is squeezed into [0, edge]; right of it, the incoming picture is stretched
 * into [edge, 1]. Each side's rows are scaled about the middle, and rows that fall outside the
 * picture stay black. For example, at progress 0.25 the edge is 0.75, and x = 0.375 samples the
 * outgoing picture at u = 0.5 with s = 1 − 0.3·0.25·0.5 = 0.9625.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

/**
 * The outgoing side dims to 60% as progress reaches 1, and the incoming side brightens from 60% to
 * full. The max(progress, 0.0001) keeps the incoming u finite at progress 0, when x = 1 lands on
 * the edge.
 */
public final class CubeTransition extends ShaderTransition {

    public CubeTransition() {
        // The outgoing face turns away to the left while the incoming face turns in from the right, each
        // face narrowing and shrinking at its far edge.
        super("\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform lowp float progress;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "   highp float edge = 1.0 - progress;\n"
                + "   highp float x = inCommingTexCoord.x;\n"
                + "   lowp vec4 color = vec4(0.0, 0.0, 0.0, 1.0);\n"
                + "   if (x < edge) {\n"
                + "       highp float u = x / edge;\n"
                + "       highp float s = 1.0 - 0.3 * progress * u;\n"
                + "       highp float v = (outGoingTexCoord.y - 0.5) / s + 0.5;\n"
                + "       if (v >= 0.0 && v <= 1.0) {\n"
                + "           color = texture2D(goingSampler, vec2(u, v)) * (1.0 - 0.4 * progress);\n"
                + "       }\n"
                + "   } else {\n"
                + "       highp float u = (x - edge) / max(progress, 0.0001);\n"
                + "       highp float s = 1.0 - 0.3 * edge * (1.0 - u);\n"
                + "       highp float v = (inCommingTexCoord.y - 0.5) / s + 0.5;\n"
                + "       if (v >= 0.0 && v <= 1.0) {\n"
                + "           color = texture2D(inComingsampler, vec2(u, v)) * (0.6 + 0.4 * progress);\n"
                + "       }\n"
                + "   }\n"
                + "   gl_FragColor = vec4(color.rgb, 1.0);\n"
                + "}\n");
    }
}

package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class TurnPageTransition extends ShaderTransition {

    public TurnPageTransition() {
        // A slanted fold moves from the right edge to the left. Right of the fold the incoming frame shows;
        // just left of it the back of the turned page shows the outgoing frame mirrored and shaded.
        super("\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform lowp float progress;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "   highp float fold = 1.2 - 1.4 * progress + 0.2 * (1.0 - inCommingTexCoord.y);\n"
                + "   highp float x = inCommingTexCoord.x;\n"
                + "   highp float back = 0.25 * (1.0 - progress);\n"
                + "   if (x > fold) {\n"
                + "       gl_FragColor = texture2D(inComingsampler, inCommingTexCoord);\n"
                + "   } else if (x > fold - back) {\n"
                + "       highp float u = 2.0 * fold - x;\n"
                + "       lowp vec4 page = texture2D(goingSampler, vec2(clamp(u, 0.0, 1.0), outGoingTexCoord.y));\n"
                + "       gl_FragColor = vec4(page.rgb * (0.6 + 0.4 * (fold - x) / max(back, 0.0001)), 1.0);\n"
                + "   } else {\n"
                + "       lowp float shade = 1.0 - 0.3 * smoothstep(fold - back - 0.1, fold - back, x);\n"
                + "       gl_FragColor = vec4(texture2D(goingSampler, outGoingTexCoord).rgb * shade, 1.0);\n"
                + "   }\n"
                + "}\n");
    }
}

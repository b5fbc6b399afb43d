package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class Windmill extends ShaderTransition {

    public Windmill() {
        // Four blades sweep round the centre like a windmill, each uncovering the incoming frame
        // behind it.
        super("\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform lowp float progress;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "   highp vec2 d = inCommingTexCoord - 0.5;\n"
                + "   highp float angle = atan(d.y, d.x) + 3.14159265;\n"
                + "   highp float blade = fract(angle / 1.57079633);\n"
                + "   if (blade < progress) {\n"
                + "       gl_FragColor = texture2D(inComingsampler, inCommingTexCoord);\n"
                + "   } else {\n"
                + "       gl_FragColor = texture2D(goingSampler, outGoingTexCoord);\n"
                + "   }\n"
                + "}\n");
    }
}

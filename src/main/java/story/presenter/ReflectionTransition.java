/*
 * A fragment shader for a transition between two frames, driven by a progress uniform that runs
 * from 0 to 1.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class ReflectionTransition extends ShaderTransition {

    /**
     * Each half maps screen x to texture u through a width w and dims the frame by 0.5 + 0.5w. At
     * progress 0.25, w is 0.5, so a pixel 0.25 right of centre samples u = 1.0, the frame's edge,
     * at 75% brightness. Pixels that map outside 0..1 stay black, and max(w, 0.0001) avoids a
     * division by zero at progress 0.5.
     */
    public ReflectionTransition() {
        // Flips like a mirror turning about the vertical centre line: the outgoing frame narrows to the
        // line, then the incoming frame widens out of it.
        super("\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform lowp float progress;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "   highp float x = inCommingTexCoord.x - 0.5;\n"
                + "   lowp vec4 color = vec4(0.0, 0.0, 0.0, 1.0);\n"
                + "   if (progress < 0.5) {\n"
                + "       highp float w = 1.0 - 2.0 * progress;\n"
                + "       highp float u = x / max(w, 0.0001) + 0.5;\n"
                + "       if (u >= 0.0 && u <= 1.0) {\n"
                + "           color = texture2D(goingSampler, vec2(u, outGoingTexCoord.y)) * (0.5 + 0.5 * w);\n"
                + "       }\n"
                + "   } else {\n"
                + "       highp float w = 2.0 * progress - 1.0;\n"
                + "       highp float u = 0.5 - x / max(w, 0.0001);\n"
                + "       if (u >= 0.0 && u <= 1.0) {\n"
                + "           color = texture2D(inComingsampler, vec2(1.0 - u, inCommingTexCoord.y)) * (0.5 + 0.5 * w);\n"
                + "       }\n"
                + "   }\n"
                + "   gl_FragColor = vec4(color.rgb, 1.0);\n"
                + "}\n");
    }
}

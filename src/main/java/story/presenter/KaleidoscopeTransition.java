/*
 * A GL transition between the outgoing and incoming frames, driven by progress from 0 to 1.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class KaleidoscopeTransition extends ShaderTransition {

    /**
     * p starts centred on the frame and goes through seven rounds of rotation and folding by
     * abs(mod(p, 2) - 1), using t = progress^1.5 plus one each round. The tiled colour samples
     * both frames at the same folded point. Its weight 1 - 2|progress - 0.5| is 0 at progress 0
     * and 1, and 1 at progress 0.5.
     */
    public KaleidoscopeTransition() {
        // Folds the frame into turning mirrored tiles that are strongest halfway, while the two frames
        // cross-fade underneath.
        super("\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform lowp float progress;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "   highp vec2 p = inCommingTexCoord - 0.5;\n"
                + "   highp float t = pow(progress, 1.5);\n"
                + "   for (int i = 0; i < 7; i++) {\n"
                + "       p = vec2(sin(t) * p.x + cos(t) * p.y, sin(t) * p.y - cos(t) * p.x);\n"
                + "       t += 1.0;\n"
                + "       p = abs(mod(p, 2.0) - 1.0);\n"
                + "   }\n"
                + "   lowp vec4 plain = mix(texture2D(goingSampler, outGoingTexCoord), texture2D(inComingsampler, inCommingTexCoord), progress);\n"
                + "   lowp vec4 tiled = mix(texture2D(goingSampler, p), texture2D(inComingsampler, p), progress);\n"
                + "   gl_FragColor = mix(plain, tiled, 1.0 - 2.0 * abs(progress - 0.5));\n"
                + "}\n");
    }
}

/*
 * Supplies a fragment shader that splits the frame into 40 columns, each swapping from the
 * outgoing to the incoming frame halfway through its own window of progress 0.3 and flashing
 * towards white around that swap.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class VerticalLineTransition extends ShaderTransition {

    /**
     * Each column's start lies in [0, 0.7), from fract(sin()) of its index, so every window ends
     * by progress 1.0. At local 0.5 the flash peaks at 1 and the colour is mixed 60% with white.
     */
    public VerticalLineTransition() {
        // The incoming frame appears in thin vertical lines, each column switching at its own moment with
        // a short white edge as it switches.
        super("\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform lowp float progress;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "   highp float column = floor(inCommingTexCoord.x * 40.0);\n"
                + "   highp float start = fract(sin(column * 12.9898) * 43758.5453) * 0.7;\n"
                + "   highp float local = clamp((progress - start) / 0.3, 0.0, 1.0);\n"
                + "   lowp vec4 from = texture2D(goingSampler, outGoingTexCoord);\n"
                + "   lowp vec4 to = texture2D(inComingsampler, inCommingTexCoord);\n"
                + "   lowp vec4 color = mix(from, to, step(0.5, local));\n"
                + "   lowp float flash = 1.0 - abs(2.0 * local - 1.0);\n"
                + "   gl_FragColor = vec4(mix(color.rgb, vec3(1.0), 0.6 * flash), 1.0);\n"
                + "}\n");
    }
}

/*
 * Supplies ShaderTransition with a fragment shader that blends the outgoing and incoming frames by
 * the progress uniform.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class Memory2Transition extends ShaderTransition {

    /**
     * haze is 1 - |2·progress - 1|, so it is 0 at both ends and 1 at progress 0.5, and the frames
     * swap only between progress 0.4 and 0.6, inside the haziest stretch. At progress 0.25, haze
     * is 0.5: the picture is still purely the outgoing frame, half greyed and mixed with white at
     * weight 0.125.
     */
    public Memory2Transition() {
        // Fades through a bright grey haze: the outgoing frame loses colour and brightens, then the
        // incoming frame comes back out of the haze.
        super("\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform lowp float progress;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "   lowp vec4 from = texture2D(goingSampler, outGoingTexCoord);\n"
                + "   lowp vec4 to = texture2D(inComingsampler, inCommingTexCoord);\n"
                + "   lowp float haze = 1.0 - abs(2.0 * progress - 1.0);\n"
                + "   lowp vec3 base = mix(from.rgb, to.rgb, smoothstep(0.4, 0.6, progress));\n"
                + "   lowp float gray = dot(base, vec3(0.299, 0.587, 0.114));\n"
                + "   lowp vec3 color = mix(base, vec3(gray), haze);\n"
                + "   color = mix(color, vec3(1.0), 0.5 * haze * haze);\n"
                + "   gl_FragColor = vec4(color, 1.0);\n"
                + "}\n");
    }
}

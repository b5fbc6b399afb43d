/*
 * Supplies ShaderTransition with a fragment shader that cross-fades the two frames through a sepia
 * tone driven by the progress uniform.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class MemoryTransition extends ShaderTransition {

    /**
     * tone is 0 at both ends and peaks at 1 when progress is 0.5, so the first and last frames are
     * untouched, and the frames swap between progress 0.3 and 0.7. Each sepia weight row sums
     * above 1 (1.351 for red), hence the min clamp. At tone 1, a corner (about 0.71 from the
     * centre) keeps roughly 9% of its brightness, while a point within 0.3 of the centre keeps all
     * of it.
     */
    public MemoryTransition() {
        // Fades through sepia: the outgoing frame turns sepia and dims at the corners, then the incoming
        // frame comes back from sepia to full colour.
        super("\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform lowp float progress;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "lowp vec3 sepia(lowp vec3 c)\n"
                + "{\n"
                + "   return vec3(dot(c, vec3(0.393, 0.769, 0.189)), dot(c, vec3(0.349, 0.686, 0.168)), dot(c, vec3(0.272, 0.534, 0.131)));\n"
                + "}\n"
                + "void main()\n"
                + "{\n"
                + "   lowp vec4 from = texture2D(goingSampler, outGoingTexCoord);\n"
                + "   lowp vec4 to = texture2D(inComingsampler, inCommingTexCoord);\n"
                + "   lowp float tone = 1.0 - abs(2.0 * progress - 1.0);\n"
                + "   lowp vec3 base = mix(from.rgb, to.rgb, smoothstep(0.3, 0.7, progress));\n"
                + "   lowp vec3 color = mix(base, min(sepia(base), vec3(1.0)), tone);\n"
                + "   highp float d = distance(inCommingTexCoord, vec2(0.5));\n"
                + "   color *= 1.0 - tone * smoothstep(0.3, 0.8, d);\n"
                + "   gl_FragColor = vec4(color, 1.0);\n"
                + "}\n");
    }
}

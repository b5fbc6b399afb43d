/*
 * Supplies a one-pass zoom-blur cross-fade as fragment shader source to ShaderTransition, adding
 * nothing beyond that constructor argument. For each fragment the shader takes 41 samples along
 * the line from the texel toward a center that slides horizontally, each sample a mix of outgoing
 * and incoming by a dissolve factor, and divides the weighted sum by the total weight with alpha
 * fixed at 1. Blur strength and dissolve are both eased functions of progress, so the streaks grow
 * and fade while the incoming frame takes over around the middle.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class ZoomBlurTransition extends ShaderTransition {
    public static final Companion Companion = new Companion();

    public ZoomBlurTransition() {
        // Worked values: center x = 0.25 + 0.5*progress at y = 0.5, so it moves from 0.25 to 0.75.
        // strength = 0.2*(1 - cos(2π*progress)) is 0 at both ends and 0.4 at progress 0.5.
        // dissolve is 0.015625 at progress 0.25 and 0.5 at 0.5, so the incoming frame stays nearly
        // hidden until midway. Sample t sits at fraction p = (t + offset)/40 of strength times the
        // vector to the center, weighted by 4*(p - p*p), largest at p = 0.5; offset is a per-pixel
        // fract(sin(...)) value from gl_FragCoord that shifts the sample positions.
        super("\n" +
                "        precision highp float;\n" +
                "        uniform sampler2D inComingsampler;\n" +
                "        uniform sampler2D goingSampler;\n" +
                "        uniform lowp float progress;\n" +
                "        varying vec2 inCommingTexCoord;\n" +
                "        varying vec2 outGoingTexCoord;\n" +
                "        uniform int inputWidth;\n" +
                "        #define texCoord inCommingTexCoord\n" +
                "\n" +
                "        const float PI = 3.141592653589793;\n" +
                "        \n" +
                "        float Linear_ease(in float begin, in float change, in float duration, in float time) {\n" +
                "            return change * time / duration + begin;\n" +
                "        }\n" +
                "        \n" +
                "        float Exponential_easeInOut(in float begin, in float change, in float duration, in float time) {\n" +
                "            if (time == 0.0)\n" +
                "                return begin;\n" +
                "            else if (time == duration)\n" +
                "                return begin + change;\n" +
                "            time = time / (duration / 2.0);\n" +
                "            if (time < 1.0)\n" +
                "                return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;\n" +
                "            return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;\n" +
                "        }\n" +
                "        \n" +
                "        float Sinusoidal_easeInOut(in float begin, in float change, in float duration, in float time) {\n" +
                "            return -change / 2.0 * (cos(PI * time / duration) - 1.0) + begin;\n" +
                "        }\n" +
                "        \n" +
                "        /* random number between 0 and 1 */\n" +
                "        float random(in vec3 scale, in float seed) {\n" +
                "            /* use the fragment position for randomness */\n" +
                "            return fract(sin(dot(gl_FragCoord.xyz + seed, scale)) * 43758.5453 + seed);\n" +
                "        }\n" +
                "        \n" +
                "        vec3 crossFade(in vec2 uv, in float dissolve) {\n" +
                "            return mix(texture2D(goingSampler, uv).rgb, texture2D(inComingsampler, uv).rgb, dissolve);\n" +
                "        }\n" +
                "        \n" +
                "        void main() {\n" +
                "            // float progress = clamp(timer, 0.0, 1.0);\n" +
                "            // Linear interpolate center across center half of the image\n" +
                "            vec2 center = vec2(Linear_ease(0.25, 0.5, 1.0, progress), 0.5);\n" +
                "            float dissolve = Exponential_easeInOut(0.0, 1.0, 1.0, progress);\n" +
                "        \n" +
                "            // Mirrored sinusoidal loop. 0->strength then strength->0\n" +
                "            float strength = Sinusoidal_easeInOut(0.0, 0.4, 0.5, progress);\n" +
                "        \n" +
                "            vec3 color = vec3(0.0);\n" +
                "            float total = 0.0;\n" +
                "            vec2 toCenter = center - texCoord;\n" +
                "        \n" +
                "            /* randomize the lookup values to hide the fixed number of samples */\n" +
                "            float offset = random(vec3(12.9898, 78.233, 151.7182), 0.0);\n" +
                "        \n" +
                "            for (float t = 0.0; t <= 40.0; t++) {\n" +
                "                float percent = (t + offset) / 40.0;\n" +
                "                float weight = 4.0 * (percent - percent * percent);\n" +
                "                color += crossFade(texCoord + toCenter * percent * strength, dissolve) * weight;\n" +
                "                total += weight;\n" +
                "            }\n" +
                "            gl_FragColor = vec4(color / total, 1.0);\n" +
                "        }\n" +
                "        ");
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

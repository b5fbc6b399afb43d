/*
 * Produces a motion-blurred slide transition from one GLSL fragment shader supplied to
 * ShaderTransition. Eased time t splits the effect in two. First the outgoing texture is offset
 * along (-width, height) with a blur that strengthens. Then the incoming texture starts a full
 * image away on that line and slides home as its blur weakens. Beyond t = 1 the incoming texture
 * is sampled plainly.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds nothing beyond the shader text, which every instance passes to ShaderTransition unchanged.
 */
public final class ReverseDirectionalBlurTransition extends ShaderTransition {

    /**
     * The one Companion instance, and Companion has no members, so this field adds no behaviour.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker is unused. The body only defers to the private constructor, and the field
         * above invokes it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ReverseDirectionalBlurTransition() {
        // Because progress is multiplied by 1.01, easeInOutCubic returns 1.000004 at progress 1.
        // Only a value above 1 reaches the final branch that samples the incoming texture at
        // texCoord without offset or blur. The ease equals 0.5 at progress 0.5/1.01, about 0.495,
        // which is where the two halves meet.
        super("\n" +
                "                precision highp float;\n" +
                "                uniform sampler2D inComingsampler;\n" +
                "                uniform sampler2D goingSampler;\n" +
                "                uniform lowp float progress;\n" +
                "                varying vec2 inCommingTexCoord;\n" +
                "                varying vec2 outGoingTexCoord;\n" +
                "                uniform int inputWidth;\n" +
                "                uniform int inputHeight;\n" +
                "                #define texCoord outGoingTexCoord\n" +
                "                const float blurStep = 3.0;\n" +
                "                const float duration = 0.7;\n" +
                "                \n" +
                "                #define PI 3.14159265\n" +
                "                \n" +
                "                float easeInOutCubic(float x)\n" +
                "                {\n" +
                "                    return x < 0.5 ? 4.0 * x * x * x : 1.0 - ( -2.0 * x + 2.0 ) * ( -2.0 * x + 2.0 ) * ( -2.0 * x + 2.0 ) / 2.0;\n" +
                "                }\n" +
                "                \n" +
                "                \n" +
                "                vec2 directionMove(vec2 videoImageCoord,vec2 resolution,vec2 directionOfMotion,float speed, float time)\n" +
                "                {\n" +
                "                    videoImageCoord = videoImageCoord + directionOfMotion * speed * time; \n" +
                "                    // videoImageCoord = abs(videoImageCoord);\n" +
                "                    // if(videoImageCoord.x > resolution.x)\n" +
                "                    // \tvideoImageCoord.x = resolution.x - mod(videoImageCoord.x,resolution.x);\n" +
                "                    // if(videoImageCoord.y > resolution.y)\n" +
                "                    // \tvideoImageCoord.y = resolution.y - mod(videoImageCoord.y,resolution.y);\n" +
                "                    return videoImageCoord;\n" +
                "                }\n" +
                "                \n" +
                "                vec3 directionBlur(sampler2D tex,vec2 resolution,vec2 uv,vec2 directionOfBlur,float intensity)\n" +
                "                {\n" +
                "                    vec2 pixelStep = 1.0/resolution * blurStep * intensity;\n" +
                "                    float dircLength = length(directionOfBlur);\n" +
                "                    if(dircLength > 0.01)\n" +
                "                    {\n" +
                "                        pixelStep.x = directionOfBlur.x * 1.0 / dircLength * pixelStep.x;\n" +
                "                        pixelStep.y = directionOfBlur.y * 1.0 / dircLength * pixelStep.y;\n" +
                "                    }\n" +
                "                \n" +
                "                    vec3 color = vec3(0);\n" +
                "                    int num = 10;\n" +
                "                    for(int i = -num; i <= num; i++)\n" +
                "                    {\n" +
                "                       vec2 blurCoord = uv + pixelStep * float(i) ;\n" +
                "                       blurCoord = abs(blurCoord);\n" +
                "                       if(blurCoord.x > 1.0)\n" +
                "                            blurCoord.x = 1.0 - fract(blurCoord.x);\n" +
                "                       if(blurCoord.y > 1.0)\n" +
                "                            blurCoord.y = 1.0 - fract(blurCoord.y);\t   \n" +
                "                \n" +
                "                       color += texture2D(tex,blurCoord).rgb;\n" +
                "                    }\n" +
                "                    color /= float(2 * num + 1);\t\n" +
                "                    return color;\n" +
                "                }\n" +
                "                \n" +
                "                void main()\n" +
                "                {\n" +
                "                    vec2 resolution = vec2(inputWidth,inputHeight);\n" +
                "                    vec2 rotateCenter = resolution * 0.5;\n" +
                "                    vec2 realCoord = texCoord * resolution;\n" +
                "                \n" +
                "                    float t = progress * 1.01;\n" +
                "                    // float bezier = pow((1.0 - t),3.0) * 0.645 + 3.0 * t * pow(1.0 - t,2.0) * 0.045 + \n" +
                "                    // \t\t\t\t3.0 * t * t * (1.0 - t) * 0.355 + pow(t,3.0);\n" +
                "                    t = easeInOutCubic(t);\n" +
                "                    vec3 resultColor = vec3(0.0);\n" +
                "                    vec2 direction = vec2(-resolution.x,resolution.y);\n" +
                "                    float speed = 2.0;\n" +
                "                    if(t <= 0.5)\n" +
                "                    {\n" +
                "                        realCoord = directionMove(realCoord,resolution,direction,speed,t);\n" +
                "                        vec2 texUv = realCoord/resolution;\t\t\n" +
                "                        resultColor = directionBlur(goingSampler,resolution,texUv,direction,t * 2.0);\n" +
                "                    }\n" +
                "                    if(t > 0.5 && t <= 1.0)\n" +
                "                    {\n" +
                "                        realCoord = realCoord - direction;\n" +
                "                        realCoord = directionMove(realCoord,resolution,direction,speed,t - 0.5);\n" +
                "                        vec2 texUv = realCoord/resolution;\n" +
                "                        resultColor = directionBlur(inComingsampler,resolution,texUv,direction,(1.0 - t) * 2.0);\n" +
                "                    }\n" +
                "                    else if(t > 1.0)\n" +
                "                    {\n" +
                "                        resultColor = texture2D(inComingsampler,texCoord).rgb;\n" +
                "                    }\n" +
                "                \n" +
                "                    gl_FragColor = vec4(resultColor,1.0);\n" +
                "                }\n" +
                "\n" +
                "                 ");
    }
}

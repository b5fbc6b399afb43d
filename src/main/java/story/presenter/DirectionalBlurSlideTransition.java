/*
 * Renders a slide transition with directional motion blur through one GLSL fragment shader handed
 * to ShaderTransition. Eased time first moves the outgoing texture along (width, -height) while
 * its blur grows. The incoming texture then slides in from one full image away on the same line as
 * its blur fades. Once eased time passes 1 the incoming texture is sampled unblurred.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Has no state, and each instance passes ShaderTransition the same fixed source.
 */
public final class DirectionalBlurSlideTransition extends ShaderTransition {

    /**
     * Sole Companion instance, and Companion has no members to call.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker parameter is ignored. The call just delegates to the private constructor, and
         * the field above supplies null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public DirectionalBlurSlideTransition() {
        // progress*1.01 keeps the eased value just above 1 at progress 1 (1.000004), so the final
        // frame takes the plain incoming branch instead of the blur loop. Eased t crosses 0.5 at
        // progress of about 0.495, where the outgoing half hands over to the incoming half.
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
                "                    videoImageCoord = videoImageCoord + directionOfMotion * speed * time;\n" +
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
                "                    t = easeInOutCubic(t);\n" +
                "                    vec3 resultColor = vec3(0.0);\n" +
                "                    vec2 direction = vec2(resolution.x,-resolution.y);\n" +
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
                "                 ");
    }
}

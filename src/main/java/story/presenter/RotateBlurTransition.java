/*
 * Defines a rotate-and-blur transition entirely as a fragment shader passed to the
 * ShaderTransition base. The image turns one full revolution about its centre along an ease-in-out
 * cubic curve while a rotational blur is applied. For the first half the outgoing frame is sampled
 * with the blur rising. For the second half the incoming frame is sampled with the blur falling.
 * Once the scaled time passes 1.0, the plain incoming frame shows. The nested Companion has only
 * constructors.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RotateBlurTransition extends ShaderTransition {

    public static final Companion companion = new Companion(null);

    /**
     * Timeline: t is progress times 1.01, so t exceeds 1.0 only above progress of about 0.990,
     * leaving the last stretch unblurred. Example: progress 0.25 gives t 0.2525. The easing gives
     * 4 times t cubed, about 0.0644, so pixels turn by about 0.405 radians (about 23 degrees).
     * Blur intensity is t times 2, 0.505. At t exactly 0.5 the outgoing frame is used at full
     * intensity 1, so the blur peaks at the switch.
     */
    public RotateBlurTransition(){
        // rotateBlur works in pixel units (texCoord times inputWidth and inputHeight). It takes 15
        // samples on the circle through the pixel about the centre, stepping the angle by 0.01
        // times intensity before each sample, so at intensity 1 the arc spans 0.15 radians past
        // the pixel. Off-image samples are mirrored back: negative coordinates flip sign, and
        // those beyond the size become size minus the remainder. Example: with width 1080, x of
        // -10 becomes 10 and 1090 becomes 1070. The average is returned with alpha 1.
        super("\n" +
                        "        precision highp float;\n" +
                        "        uniform sampler2D inComingsampler;\n" +
                        "        uniform sampler2D goingSampler;\n" +
                        "        uniform lowp float progress;\n" +
                        "        varying vec2 inCommingTexCoord;\n" +
                        "        varying vec2 outGoingTexCoord;\n" +
                        "        uniform int inputWidth;\n" +
                        "        uniform int inputHeight;\n" +
                        "        #define texCoord inCommingTexCoord\n" +
                        "        #define PI 3.14159265\n" +
                        "        \n" +
                        "        float easeInOutCubic(float x)\n" +
                        "        {\n" +
                        "            return x < 0.5 ? 4.0 * x * x * x : 1.0 - ( -2.0 * x + 2.0 ) * ( -2.0 * x + 2.0 ) * ( -2.0 * x + 2.0 ) / 2.0;\n" +
                        "        }\n" +
                        "        vec2 rotate(vec2 videoImageCoord,vec2 centerImageCoord,float radianAngle)\n" +
                        "        {\n" +
                        "            vec2 rotateCenter = centerImageCoord;\n" +
                        "            float rotateAngle = radianAngle ;\n" +
                        "            float cos=cos(rotateAngle);\n" +
                        "            float sin=sin(rotateAngle);      \n" +
                        "            mat3 rotateMat=mat3(cos,-sin,0.0,\n" +
                        "                                sin,cos,0.0,\n" +
                        "                                0.0,0.0,1.0);\n" +
                        "            vec3 deltaOffset;\n" +
                        "            deltaOffset = rotateMat*vec3(videoImageCoord.x- rotateCenter.x,videoImageCoord.y- rotateCenter.y,1.0);\n" +
                        "            videoImageCoord.x = deltaOffset.x+rotateCenter.x;\n" +
                        "            videoImageCoord.y = deltaOffset.y+rotateCenter.y;\n" +
                        "            return videoImageCoord;\n" +
                        "        }\n" +
                        "        \n" +
                        "        vec3 rotateBlur(sampler2D tex,vec2 center,vec2 resolution,vec2 curCoord,float intensity)\n"
                        +
                        "        {\n" +
                        "            vec2 dxy = curCoord - center;\n" +
                        "            float r = length(dxy);\n" +
                        "            float angle = atan(dxy.y,dxy.x);\n" +
                        "            int num = 15;\n" +
                        "        \n" +
                        "            vec3 color = vec3(0.0);\n" +
                        "            float step = 0.01;\n" +
                        "            for(int i = 0; i < num; i++)\n" +
                        "            {\n" +
                        "               angle += (step * intensity);\n" +
                        "               \n" +
                        "               float  newX = r*cos(angle) + center.x;  \n" +
                        "               float  newY = r*sin(angle) + center.y;  \n" +
                        "               newX = abs(newX);\n" +
                        "               if(newX > resolution.x)\n" +
                        "                    newX = resolution.x - mod(newX,resolution.x);\n" +
                        "               newY = abs(newY);\n" +
                        "               if(newY > resolution.y)\n" +
                        "                    newY = resolution.y - mod(newY,resolution.y);\t   \n" +
                        "        \n" +
                        "               color += texture2D(tex, vec2(newX, newY)/resolution).rgb;\n" +
                        "            }\n" +
                        "            color /= float(num);\t\n" +
                        "            return color;\n" +
                        "        }\n" +
                        "        \n" +
                        "        void main()\n" +
                        "        {\n" +
                        "            vec2 resolution = vec2(inputWidth,inputHeight);\n" +
                        "            vec2 rotateCenter = resolution * 0.5;\n" +
                        "            vec2 realCoord = texCoord * resolution;\n" +
                        "        \n" +
                        "            float t = progress * 1.01;\n" +
                        "            float bezier = easeInOutCubic(t);\n" +
                        "        \n" +
                        "        \n" +
                        "            vec3 resultColor = vec3(0.0);\n" +
                        "            realCoord = rotate(realCoord,rotateCenter,bezier * PI * 2.0);\n" +
                        "            if(t <= 0.5)\n" +
                        "            {\n" +
                        "                resultColor = rotateBlur(goingSampler,rotateCenter,resolution,realCoord,t * 2.0);\n"
                        +
                        "            }\n" +
                        "            else if(t > 0.5 && t <= 1.0)\n" +
                        "            {\n" +
                        "                resultColor = rotateBlur(inComingsampler,rotateCenter,resolution,realCoord,(1.0 - t) * 2.0);\n"
                        +
                        "            }\n" +
                        "            else\n" +
                        "            {\n" +
                        "                resultColor = texture2D(inComingsampler,texCoord).rgb;\n" +
                        "            }\n" +
                        "        \n" +
                        "            gl_FragColor = vec4(resultColor,1.0);\n" +
                        "        }\n" +
                        "\n" +
                        "        ");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the private constructor; the marker argument is not used.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

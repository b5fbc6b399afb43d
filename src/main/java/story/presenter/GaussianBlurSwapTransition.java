/*
 * Assembles a blur-and-swap transition from five GLSL fragment shaders given to
 * MultiPassTransition: a list of two for the outgoing image, a list of two for the incoming image,
 * and one shader that picks between them. The animated shaders ease progress with easeInOutQuint.
 * The outgoing pair changes only while the eased value is below 0.5, folding the image
 * horizontally and widening a horizontal blur. The incoming pair changes only above it, unfolding
 * a mirrored image while its blur narrows. How the passes are chained and bound to textures is up
 * to MultiPassTransition.
 */
package story.presenter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

/**
 * Carries no fields, and all of its behaviour lives in the shader sources sent up from the
 * constructor.
 */
public final class GaussianBlurSwapTransition extends MultiPassTransition {

    /**
     * Single Companion instance, and Companion declares no members.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Empty holder in the Kotlin companion layout that exposes only its constructors.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is not read. This constructor only forwards to the private one and
         * is called with null by the field above.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }



    /**
     * Takes no arguments, so every instance passes MultiPassTransition identical shader lists.
     */
    public GaussianBlurSwapTransition() {
        // Easing: below 0.5 easeInOutQuint returns 16t^5, so progress 0.25 gives 16/1024 =
        // 0.015625, progress 0.4 gives about 0.164, and the value approaches 16*0.5^5 = 0.5 as
        // progress nears 0.5. That is why the outgoing and incoming pairs hand over near the same
        // point where the last shader cuts.
        super(CollectionsKt.listOf(new String[]{"\n" +
                        "                precision highp float;\n" +
                        "                uniform sampler2D inComingsampler;\n" +
                        "                uniform sampler2D goingSampler;\n" +
                        "                uniform lowp float progress;\n" +
                        "                varying vec2 inCommingTexCoord;\n" +
                        "                varying vec2 outGoingTexCoord;\n" +
                        "                uniform int inputWidth;\n" +
                        "                uniform int inputHeight;\n" +
                        "                #define texCoord outGoingTexCoord\n" +
                        "\n" +
                        "                float easeInOutQuint(float t) \n" +
                        "                { \n" +
                        "                    return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n" +
                        "                }\n" +
                        "                \n" +
                        "                void main(void)\n" +
                        "                {\n" +
                        "                    float TT = easeInOutQuint(progress);\n" +
                        "                    float iTime = clamp(TT*2.0, 0.0, 1.0);\n" +
                        "                    vec4 from = vec4(0.0);\n" +
                        "                    \n" +
                        "                    vec2 uv = texCoord;\n" +
                        "                    if(texCoord.x <= iTime){\n" +
                        "                        uv.x= iTime - texCoord.x;\n" +
                        "                    }else{\n" +
                        "                        uv.x = texCoord.x - iTime;\n" +
                        "                    }\n" +
                        "                    gl_FragColor = texture2D(goingSampler, uv);\n" +
                        "                }\n" +
                        "                 ",
                "\n" +
                        "                precision highp float;\n" +
                        "                uniform sampler2D inComingsampler;\n" +
                        "                uniform sampler2D goingSampler;\n" +
                        "                #define Img goingSampler\n" +
                        "                uniform lowp float progress;\n" +
                        "                varying vec2 inCommingTexCoord;\n" +
                        "                varying vec2 outGoingTexCoord;\n" +
                        "                uniform int inputWidth;\n" +
                        "                uniform int inputHeight;\n" +
                        "                #define texCoord inCommingTexCoord\n" +
                        "                const int  radius = 15;\n" +
                        "                float stepSize = 1.250;\n" +
                        "                \n" +
                        "                float GuassWeight(float dist, float stdDev)\n" +
                        "                {\n" +
                        "                    return exp(-dist/(2.0*stdDev*stdDev));\n" +
                        "                }\n" +
                        "                float easeInOutQuint(float t) \n" +
                        "                { \n" +
                        "                    return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n" +
                        "                }\n" +
                        "                \n" +
                        "                 vec4 getTextureColor(vec2 p)\n" +
                        "                {\n" +
                        "                    return texture2D(Img, p);\n" +
                        "                }\n" +
                        "                \n" +
                        "                void main(void)\n" +
                        "                {\n" +
                        "                    vec2 uv = texCoord;\n" +
                        "                    vec2 screenSize  = vec2(inputWidth, inputHeight);\n" +
                        "                    float half_gaussian_weight[radius + 1];\n" +
                        "                    \n" +
                        "                    for(int i=0; i<= radius; i++){\n" +
                        "                        half_gaussian_weight[i] = GuassWeight(float(i), 2.0);\n" +
                        "                    }\n" +
                        "\n" +
                        "                    vec3 sum            = vec3(0.0);\n" +
                        "                    vec3 result         = vec3(0.0);\n" +
                        "                \n" +
                        "                    vec2 center = vec2(0.5, 0.5);\n" +
                        "                    float dis = distance(uv, center);\n" +
                        "\n" +
                        "                    float TT = easeInOutQuint(progress);\n" +
                        "                    float iTime = clamp(TT*2.0, 0.0, 1.0)*stepSize;\n" +
                        "                    \n" +
                        "                    vec2 unit_uv        = vec2(1.0/screenSize.x,1.0/screenSize.y)*stepSize*iTime;\n" +
                        "                \n" +
                        "                    vec3 centerPixel    = getTextureColor(uv).rgb*half_gaussian_weight[0];\n" +
                        "                    float  sum_weight   = half_gaussian_weight[0];\n" +
                        "                    \n" +
                        "                    //H\n" +
                        "                    for(int i=1;i<=radius;i++)\n" +
                        "                    {\n" +
                        "                        vec2 curBottomCoordinate    = uv+vec2(float(i),0.0)*unit_uv;\n" +
                        "                        vec2 curTopCoordinate       = uv+vec2(float(-i),0.0)*unit_uv;\n" +
                        "                        sum+=getTextureColor(curBottomCoordinate).rgb*half_gaussian_weight[i];\n" +
                        "                        sum+=getTextureColor(curTopCoordinate).rgb*half_gaussian_weight[i];\n" +
                        "                        sum_weight+=half_gaussian_weight[i]*2.0;\n" +
                        "                    }\n" +
                        "                    result = (sum+centerPixel)/sum_weight;\n" +
                        "                    gl_FragColor = vec4(result, 1.0);\n" +
                        "                }\n" +
                        "                 "}),
                CollectionsKt.listOf(new String[]{"\n" +
                        "                precision highp float;\n" +
                        "                uniform sampler2D inComingsampler;\n" +
                        "                uniform sampler2D goingSampler;\n" +
                        "                uniform lowp float progress;\n" +
                        "                varying vec2 inCommingTexCoord;\n" +
                        "                varying vec2 outGoingTexCoord;\n" +
                        "                uniform int inputWidth;\n" +
                        "                uniform int inputHeight;\n" +
                        "                #define texCoord outGoingTexCoord\n" +
                        "\n" +
                        "                float easeInOutQuint(float t) \n" +
                        "                { \n" +
                        "                    return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n" +
                        "                }\n" +
                        "                \n" +
                        "                void main(void)\n" +
                        "                {\n" +
                        "                    vec2 uv1 = texCoord;\n" +
                        "                    float TT = easeInOutQuint(progress);\n" +
                        "                    float iTime = clamp(TT, 0.5, 1.0);\n" +
                        "                    vec4 from = vec4(0.0);\n" +
                        "                    iTime = (iTime - 0.5)*2.0;\n" +
                        "                    if(texCoord.x < iTime){\n" +
                        "                        uv1.x = iTime - texCoord.x;\n" +
                        "                    }else{\n" +
                        "                        uv1.x = texCoord.x - iTime;\n" +
                        "                    }\n" +
                        "                    uv1.x = 1.0 - uv1.x;\n" +
                        "                    gl_FragColor = texture2D(inComingsampler, uv1);\n" +
                        "               }\n" +
                        "                 ",
                "\n" +
                        "                precision highp float;\n" +
                        "                uniform sampler2D inComingsampler;\n" +
                        "                uniform sampler2D goingSampler;\n" +
                        "                #define Img inComingsampler\n" +
                        "                uniform lowp float progress;\n" +
                        "                varying vec2 inCommingTexCoord;\n" +
                        "                varying vec2 outGoingTexCoord;\n" +
                        "                uniform int inputWidth;\n" +
                        "                uniform int inputHeight;\n" +
                        "                #define texCoord inCommingTexCoord\n" +
                        "                \n" +
                        "                float GuassWeight(float dist, float stdDev)\n" +
                        "                {\n" +
                        "                    return exp(-dist/(2.0*stdDev*stdDev*100.0));\n" +
                        "                }\n" +
                        "                \n" +
                        "                float easeInOutQuint(float t) \n" +
                        "                { \n" +
                        "                    return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n" +
                        "                }\n" +
                        "                \n" +
                        "                void main(void)\n" +
                        "                {\n" +
                        "                    const int radius = 15;\n" +
                        "                    float stepSize = 1.250;\n" +
                        "                    vec2 uv = texCoord;\n" +
                        "                    vec2 screenSize  = vec2(inputWidth, inputHeight);\n" +
                        "                    float half_gaussian_weight[radius + 1];       \n" +
                        "                    vec3 srcTex = texture2D(Img, uv).rgb;\n" +
                        "                    \n" +
                        "                    for(int i=0; i<= radius; i++){\n" +
                        "                        half_gaussian_weight[i] = GuassWeight(float(i), 2.0);\n" +
                        "                    }\n" +
                        "                \n" +
                        "                \n" +
                        "                    vec3 sum            = vec3(0.0);\n" +
                        "                    vec3 result         = vec3(0.0);\n" +
                        "                \n" +
                        "                    vec2 center = vec2(0.5, 0.5);\n" +
                        "                    float dis = distance(uv, center);\n" +
                        "                \n" +
                        "                    // float stepSize = 2.0;\n" +
                        "                    float TT = easeInOutQuint(progress);\n" +
                        "                    float iTime = clamp(TT, 0.5, 1.0);\n" +
                        "                    iTime = (iTime - 0.5)*2.0;\n" +
                        "                    iTime *= stepSize;\n" +
                        "                \n" +
                        "                    vec2 unit_uv = vec2(1.0/screenSize.x,1.0/screenSize.y)*stepSize*(stepSize - iTime);\n" +
                        "                \n" +
                        "                    vec3 centerPixel = texture2D(Img, uv).rgb*half_gaussian_weight[0];\n" +
                        "                    float  sum_weight = half_gaussian_weight[0];\n" +
                        "                    \n" +
                        "                    //vertical\n" +
                        "                    for(int i=radius;i>=1;i--)\n" +
                        "                    // for(int i=1;i<=radius;i++)\n" +
                        "                    {\n" +
                        "                        vec2 curBottomCoordinate    = uv+vec2(float(i),0.0)*unit_uv;\n" +
                        "                        vec2 curTopCoordinate       = uv+vec2(float(-i),0.0)*unit_uv;\n" +
                        "                        sum+=texture2D(Img,curBottomCoordinate).rgb*half_gaussian_weight[i];\n" +
                        "                        sum+=texture2D(Img,curTopCoordinate).rgb*half_gaussian_weight[i];\n" +
                        "                        sum_weight+=half_gaussian_weight[i]*2.0;\n" +
                        "                    }\n" +
                        "                    result = (sum+centerPixel)/sum_weight;\n" +
                        "                    \n" +
                        "                    gl_FragColor = vec4(vec3(result), 1.0);\n" +
                        "                }\n" +
                        "                 "}),
                "\n"
                        + "                precision highp float;\n"
                        + "                uniform sampler2D inComingsampler;\n"
                        + "                uniform sampler2D goingSampler;\n"
                        + "                uniform lowp float progress;\n"
                        + "                varying vec2 inCommingTexCoord;\n"
                        + "                varying vec2 outGoingTexCoord;\n"
                        + "                uniform int inputWidth;\n"
                        + "                uniform int inputHeight;\n"
                        + "                #define texCoord inCommingTexCoord\n"
                        + "                \n"
                        + "                float easeInOutQuint(float t) \n"
                        + "                { \n"
                        + "                    return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n"
                        + "                }\n"
                        + "\n"
                        + "                void main(void)\n"
                        + "                {\n"
                        + "                    float iTime = clamp(progress, 0.0, 1.0);\n"
                        + "                    vec4 from = vec4(0.0);\n"
                        + "                    vec4 to = vec4(0.0);\n"
                        + "                    from = texture2D(goingSampler, texCoord);\n"
                        + "                    to = texture2D(inComingsampler, texCoord);\n"
                        + "                \n"
                        + "                    if(iTime <= 0.50){\n"
                        + "                        gl_FragColor = from;\n"
                        + "                    }else{\n"
                        + "                        gl_FragColor = to;\n"
                        + "                    }\n"
                        + "\n"
                        + "                    gl_FragColor.a = 1.0;\n"
                        + "                }\n"
                        + "                 ");

    }
}

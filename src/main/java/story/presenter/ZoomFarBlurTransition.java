/*
 * Supplies a zoom-out transition shader with radial blur; the class only passes the GLSL source to
 * ShaderTransition.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ZoomFarBlurTransition extends ShaderTransition {
    public static final Companion companion = new Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ZoomFarBlurTransition() {
        // Worked through the shader: progress is eased by easeInOutQuint into TT (0.5 maps to
        // 0.5). Before TT 0.5 the outgoing clip is sampled with coordinates scaled by 1 + TT about
        // the center, so at TT 0.25 a 1.25-wide area fills the frame and the picture shrinks; from
        // 0.5 the incoming clip is scaled by TT, starting doubled at 0.5 and returning to normal
        // at 1. The blur averages 21 samples along the line from the center, spread in proportion
        // to TT or 1 − TT, so it peaks at the switch and vanishes at both ends; coordinates past
        // an edge are mirrored back.
        super("\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        uniform int inputWidth;\n        #define texCoord inCommingTexCoord\n        #define EPSILON 0.000001\n\n        vec2 zoomNear(vec2 uv, float amount){\n            vec2 UV = vec2(0.0);\n            if(amount < 0.5-EPSILON){       //correct critical precision\n                UV = 0.5 + ((uv - 0.5)*(1.0 + amount));\n            }else{\n                UV = 0.5 + ((uv - 0.5)*(amount));\n            }\n            return UV;\n        }\n        \n        vec3 blur(sampler2D Tex, vec2 uv, float iTime, float pixelStep){\n            \n            vec2 dir = uv - 0.5;//方向\n            vec3 color = vec3(0.0);\n            const int len = 10;\n            for(int i= -len; i <= len; i++){\n                vec2 blurCoord = uv + pixelStep*float(i)*dir*2.0*iTime;\n                blurCoord = abs(blurCoord);\n                if(blurCoord.x > 1.0){\n                    blurCoord.x = 2.0 - blurCoord.x;\n                }\n                if(blurCoord.y > 1.0){\n                    blurCoord.y = 2.0 - blurCoord.y;\n                }\n                color += texture2D(Tex, blurCoord).rgb;\n            }\n            color /= float(2*len+1);\n            return color;\n        }\n        \n        float easeInOutQuint(float t) \n        { \n            return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n        }\n        \n        void main() {\n            float pixelStep = 10.0/float(inputWidth)*0.5;\n            float TT = easeInOutQuint(progress);\n                    \n            float nQuick = clamp( 0.8, 0.0, 1.0);\n            vec2 uv1 = zoomNear(texCoord, TT);\n            \n            if(TT <= 0.5){\n                vec3 colorA = blur(goingSampler, uv1, TT, pixelStep).rgb;\n                gl_FragColor = vec4(colorA, 1.0);\n            }else{\n                vec3 colorB = blur(inComingsampler, uv1, 1.0 - TT, pixelStep).rgb;\n                gl_FragColor = vec4(colorB, 1.0);\n            }\n        }\n        ");
    }
}

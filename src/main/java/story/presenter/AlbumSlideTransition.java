/*
 * Defines a full-screen shader transition. The frame in goingSampler slides left while the frame
 * in inComingsampler enters from the right, and a black vertical band travels along the seam
 * between them. All of the behavior lives in the fragment source passed to ShaderTransition, and
 * the class adds no state of its own.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AlbumSlideTransition extends ShaderTransition {
    public static final AlbumSlideTransition.Companion companion = new AlbumSlideTransition.Companion(null);

    public AlbumSlideTransition() {
        // progress is clamped and eased by easeOutQuint to t, and p is uv0 shifted right by t.
        // Pixels whose p stays inside 0..1 sample goingSampler, and the rest sample
        // inComingsampler at fract(p). The 0.1-wide band starts at 1 - 1.1*t, so t = 0.5 puts it
        // at 0.45..0.55 around the seam at 0.5, while t = 0 or t = 1 pushes it off screen.
        super("\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying highp vec2 inCommingTexCoord;\n        varying highp vec2 outGoingTexCoord;\n        #define uv0 inCommingTexCoord\n        float easeInOutQuint(float t) \n        { \n            return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n        }\n\n        float easeOutQuint(float t) \n        { \n            return (1.0-pow(1.0-t,5.0)); \n        }\n\n        void main() {\n            vec2 direction = vec2(1.0, 0.0);\n            float iTime = easeOutQuint(clamp(progress, 0.0, 1.0));\n            vec2 p = uv0 + iTime*sign(direction);\n            vec2 f = fract(p);\n            vec4 fromTex = texture2D(goingSampler, f);\n            vec4 toTex = texture2D(inComingsampler, f);\n            vec3 res = mix(toTex.rgb, fromTex.rgb, step(0.0, p.y)*step(p.y, 1.0)*step(0.0, p.x)*step(p.x, 1.0));\n            //simulate Apple Album photo slide effect\n            float blackBandWidth = 0.1;\n            float blackBandPosition = 1.0-iTime*(1.0+blackBandWidth);\n            if((blackBandPosition<uv0.x)&&(uv0.x<blackBandPosition+blackBandWidth))    \n                res = vec3(0.0);\n            gl_FragColor = vec4(res, 1.0);\n        }\n        ");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

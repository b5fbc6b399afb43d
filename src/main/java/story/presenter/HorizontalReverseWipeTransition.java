/*
 * Wipes the incoming frame in from the low-x side. Pixels at or left of the eased edge show the
 * incoming frame, a band 0.01 wide to its right fades back to the outgoing frame, and alpha is
 * forced to 1.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HorizontalReverseWipeTransition extends ShaderTransition {
    public static final Companion companion = new Companion(null);

    public HorizontalReverseWipeTransition() {
        // easeInOutQuint gives 16/1024 ≈ 0.0156 at progress 0.25 and 1 - 16/32 = 0.5 at progress
        // 0.5, so the edge starts slowly and moves fastest mid-way. Both frames are sampled with
        // the incoming coordinates.
        super("\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        #define texCoord inCommingTexCoord\n\n        float easeInOutQuint(float t)\n        {\n            return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t;\n        }\n        \n        void main()\n        {\n            vec4 src1Color = texture2D(inComingsampler,texCoord);\n            vec4 src2Color = texture2D(goingSampler,texCoord);\n            \n            float mProgress = easeInOutQuint(progress);\n            float mixPercent = 0.0;\n            if((texCoord.x>mProgress) && (texCoord.x<mProgress+0.01))\n                mixPercent = 1.0 - (texCoord.x-mProgress)/0.01;\n            else if(texCoord.x<=mProgress)\n                mixPercent = 1.0;\n            \n            gl_FragColor = mix(src2Color,src1Color,mixPercent);\n            gl_FragColor.a = 1.0;\n        }\n\n        ");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

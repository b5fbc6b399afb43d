/*
 * Wipes the incoming frame in along y from the high-y end. Pixels with y at or below 1 minus the
 * eased progress show the outgoing frame, a 0.01 band blends, and the rest show the incoming
 * frame, with alpha forced to 1.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VerticalWipeTransition extends ShaderTransition {
    public static final Companion companion = new Companion(null);

    public VerticalWipeTransition() {
        // At progress 0.75 the ease gives 1 + 16 * (-0.25)^5 ≈ 0.984, so the edge is at about y =
        // 0.016 and nearly the whole frame is already incoming.
        super("\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        #define texCoord inCommingTexCoord\n\n        float easeInOutQuint(float t)\n        {\n            return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t;\n        }\n        \n       void main()\n        {\n            vec4 src1Color = texture2D(inComingsampler,texCoord);\n            vec4 src2Color = texture2D(goingSampler,texCoord);\n            \n            float mProgress = 1.0 - easeInOutQuint(progress);\n            float mixPercent = 1.0;\n            if((texCoord.y>mProgress) && (texCoord.y<mProgress+0.01))\n                mixPercent = (texCoord.y-mProgress)/0.01;\n            else if(texCoord.y<=mProgress)\n                mixPercent = 0.0;\n            \n            gl_FragColor = mix(src2Color,src1Color,mixPercent);\n            gl_FragColor.a = 1.0;\n        }\n\n        ");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

/*
 * Wipes from the outgoing to the incoming frame along the vertical texture axis. The boundary
 * moves on a quintic ease-in-out curve and has a soft edge 0.01 wide. The GLSL source is the only
 * content and is passed to ShaderTransition.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class QuintWipeTransition extends ShaderTransition {

    public QuintWipeTransition() {
        // easeInOutQuint gives 16t^5 below 0.5 and 1 + 16(t - 1)^5 from 0.5 on, so t 0.25 gives
        // 0.015625 and t 0.75 gives 0.984375. Pixels with y at or below the eased value show the
        // incoming frame. Pixels up to 0.01 above it blend linearly, and the rest show the
        // outgoing frame. With mProgress 0.5, y 0.505 gets a 50% mix. Alpha is forced to 1.
        super("\n"
                + "        precision highp float;\n"
                + "        uniform sampler2D inComingsampler;\n"
                + "        uniform sampler2D goingSampler;\n"
                + "        uniform lowp float progress;\n"
                + "        varying vec2 inCommingTexCoord;\n"
                + "        varying vec2 outGoingTexCoord;\n"
                + "        #define texCoord inCommingTexCoord\n"
                + "\n"
                + "        float easeInOutQuint(float t)\n"
                + "        {\n"
                + "            return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t;\n"
                + "        }\n"
                + "        \n"
                + "        void main()\n"
                + "        {\n"
                + "            vec4 src1Color = texture2D(inComingsampler,texCoord);\n"
                + "            vec4 src2Color = texture2D(goingSampler,texCoord);\n"
                + "            \n"
                + "            float mProgress = easeInOutQuint(progress);\n"
                + "            float mixPercent = 0.0;\n"
                + "            if((texCoord.y>mProgress) && (texCoord.y<mProgress+0.01))\n"
                + "                mixPercent = 1.0 - (texCoord.y-mProgress)/0.01;\n"
                + "            else if(texCoord.y<=mProgress)\n"
                + "                mixPercent = 1.0;\n"
                + "            \n"
                + "            gl_FragColor = mix(src2Color,src1Color,mixPercent);\n"
                + "            gl_FragColor.a = 1.0;\n"
                + "        }\n"
                + "\n"
                + "        ");
    }
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

/*
 * Gives the base transition a fragment shader that slides the two clips horizontally with quintic
 * ease-in-out, mirroring the left variant. The outgoing frame moves toward −x, and the incoming
 * frame enters from the right edge.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class LiquidHorizontalRightTransition extends ShaderTransition {

   /**
    * Holds no state; its private constructor keeps this the only instance.
    */
   public static final Companion Companion = new Companion();

   public LiquidHorizontalRightTransition() {
      // At progress 0.5, p.x = x + 0.5. Pixel x=0.3 shows the outgoing frame at 0.8. Pixel x=0.7
      // gives 1.2, outside the unit square, so it shows the incoming frame at fract(1.2) = 0.2.
      // The easing is 16t⁵ below 0.5 and meets the upper branch at 0.5.
      super("\n" +
         "        precision highp float;\n" +
         "        uniform sampler2D inComingsampler;\n" +
         "        uniform sampler2D goingSampler;\n" +
         "        uniform lowp float progress;\n" +
         "        varying vec2 inCommingTexCoord;\n" +
         "        varying vec2 outGoingTexCoord;\n" +
         "        #define texCoord inCommingTexCoord\n" +
         "                \n" +
         "        vec2 direction = vec2(1.0, 0.0);\n" +
         "\n" +
         "        float easeInOutQuint(float t) \n" +
         "        { \n" +
         "            return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n" +
         "        }\n" +
         "        \n" +
         "        void main() {\n" +
         "            float iTime = easeInOutQuint(clamp(progress, 0.0, 1.0));\n" +
         "            vec2 p = texCoord + iTime*sign(direction);\n" +
         "            vec2 f = fract(p);\n" +
         "            vec4 fromTex = texture2D(goingSampler, f);\n" +
         "            vec4 toTex = texture2D(inComingsampler, f);\n" +
         "            vec3 res = mix(toTex.rgb, fromTex.rgb, step(0.0, p.y)*step(p.y, 1.0)*step(0.0, p.x)*step(p.x, 1.0));\n" +
         "        \n" +
         "            gl_FragColor = vec4(res, 1.0);\n" +
         "        }\n" +
         "        ");
   }

   public static final class Companion {

      private Companion() {
      }

   }

}

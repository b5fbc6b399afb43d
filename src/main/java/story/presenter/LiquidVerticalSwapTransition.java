/*
 * Gives the base transition a fragment shader that swaps the clips vertically with quintic
 * ease-in-out. Rows below the eased progress show the incoming frame, and the rest show the
 * outgoing frame, both shifted along y.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class LiquidVerticalSwapTransition extends ShaderTransition {

   public static final Companion Companion = new Companion();

   public LiquidVerticalSwapTransition() {
      // For example, at eased progress 0.25, y=0.1 reads the incoming frame at 0.85 and y=0.5
      // reads the outgoing frame at 0.25. Unlike the horizontal variants, progress is eased
      // without clamping.
      super("\n" +
         "        precision highp float;\n" +
         "        uniform sampler2D inComingsampler;\n" +
         "        uniform sampler2D goingSampler;\n" +
         "        uniform lowp float progress;\n" +
         "        varying vec2 inCommingTexCoord;\n" +
         "        varying vec2 outGoingTexCoord;\n" +
         "        #define texCoord inCommingTexCoord\n" +
         "                \n" +
         "        float easeInOutQuint(float t)\n" +
         "        {\n" +
         "          return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t;\n" +
         "        }\n" +
         "\n" +
         "        void main() {\n" +
         "            float mProgress =easeInOutQuint(progress);\n" +
         "            if(texCoord.y < mProgress)\n" +
         "                 gl_FragColor = texture2D(inComingsampler,texCoord+vec2(0.0,1.0-mProgress));\n" +
         "            else\n" +
         "                 gl_FragColor = texture2D(goingSampler,texCoord-vec2(0.0,mProgress));\n" +
         "            }\n" +
         "\n" +
         "        ");
   }

   public static final class Companion {

      private Companion() {
      }

   }

}

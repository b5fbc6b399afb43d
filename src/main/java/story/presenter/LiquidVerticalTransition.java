/*
 * Gives the base transition a fragment shader whose split line moves opposite to the swap variant.
 * The threshold starts at 1 and falls to 0 as eased progress rises, with the outgoing frame below
 * it and the incoming frame above.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class LiquidVerticalTransition extends ShaderTransition {

   public static final Companion Companion = new Companion();

   public LiquidVerticalTransition() {
      // For example, eased progress 0.25 gives a threshold of 0.75: y=0.5 reads the outgoing frame
      // at 0.75, and y=0.9 reads the incoming frame at 0.15.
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
         "            return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t;\n" +
         "        }\n" +
         "        \n" +
         "        void main() {\n" +
         "            float mProgress = 1.0- easeInOutQuint(progress);\n" +
         "            if(texCoord.y < mProgress)\n" +
         "                gl_FragColor = texture2D(goingSampler,texCoord+vec2(0.0,1.0-mProgress));\n" +
         "            else\n" +
         "                gl_FragColor = texture2D(inComingsampler,texCoord-vec2(0.0,mProgress));\n" +
         "        }\n" +
         "\n" +
         "        ");
   }

   public static final class Companion {

      private Companion() {
      }

   }

}

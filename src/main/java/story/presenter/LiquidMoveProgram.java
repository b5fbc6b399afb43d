/*
 * Compiles a shader pair for a split slide, where the incoming frame pushes in over an outgoing
 * frame that stays still. It also caches the locations of the direction and factor uniforms, which
 * LiquidRenderer sets. Horizontal mode slides the top half in from the left and the bottom half in
 * from the right. Vertical mode splits into left and right halves, each entering from an opposite
 * end of the y axis.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class LiquidMoveProgram extends ShaderProgram {

   /**
    * Both stay -1 until the constructor looks them up. GL also returns -1 for a name the linked
    * program lacks, and uniform calls with location -1 are silently ignored.
    */
   private int directionLocation = -1;
   private int factorLocation = -1;

   public final int getDirectionLocation() {
      return this.directionLocation;
   }

   public final int getFactorLocation() {
      return this.factorLocation;
   }

   public LiquidMoveProgram() {
      // Passes both texture coordinate sets through unchanged and uses posAttr directly as the
      // clip-space position.
      String VERTEX_SHADER = "\n" +
         "    attribute highp vec2 posAttr;\n" +
         "    attribute highp vec2 inCommingTexCoordAttr;\n" +
         "    varying highp vec2 inCommingTexCoord;\n" +
         "    attribute highp vec2 outGoingTexCoordAttr;\n" +
         "    varying highp vec2 outGoingTexCoord;\n" +
         "    void main()\n" +
         "    {\n" +
         "       inCommingTexCoord = inCommingTexCoordAttr;\n" +
         "       outGoingTexCoord = outGoingTexCoordAttr;\n" +
         "       gl_Position = vec4(posAttr, 0, 1);\n" +
         "    }\n" +
         "        ";
      // factor runs from 0 (all outgoing) to 1 (all incoming). Only inComingsampler is offset;
      // goingSampler is read at uv0 unchanged. uv1 flips y, so top and bottom are tested in the
      // flipped space. For example, horizontal mode with factor 0.3 in the top half: x=0.1 reads
      // the incoming frame at 0.8, so its right edge enters first, while x=0.5 keeps the outgoing
      // frame.
      String FRAGMENT_SHADER = "\n" +
         "precision mediump float;\n" +
         "uniform sampler2D inComingsampler;\n" +
         "uniform sampler2D goingSampler;\n" +
         "varying highp vec2 inCommingTexCoord;\n" +
         "varying highp vec2 outGoingTexCoord;\n" +
         "uniform int inputWidth;\n" +
         "uniform int inputHeight;\n" +
         "        \n" +
         "#define uv0 inCommingTexCoord\n" +
         "#define inputImageTexture goingSampler\n" +
         "#define inputImageTexture2 inComingsampler\n" +
         "#define textureWidth float(inputWidth)\n" +
         "#define textureHeight float(inputHeight)\n" +
         "\n" +
         "#define textureCoordinate uv0\n" +
         "\n" +
         "uniform lowp float progress;\n" +
         "uniform int direction;\n" +
         "uniform lowp float factor;\n" +
         "\n" +
         "void main() {\n" +
         "    vec4 outColor;\n" +
         "\n" +
         "    vec2 uv1 = vec2(uv0.x, 1. - uv0.y);\n" +
         "    if (direction == 0) { // horizontal\n" +
         "        if (uv1.y <= 0.5) { // top\n" +
         "            if (uv1.x < factor) { // move from left\n" +
         "                outColor =  texture2D(inputImageTexture2, vec2(uv1.x + 1. - factor, uv0.y));\n" +
         "            } else {\n" +
         "                outColor = texture2D(inputImageTexture, uv0);\n" +
         "            }\n" +
         "        } else { // bottom\n" +
         "            if (uv1.x > 1. - factor) { // move from right\n" +
         "                outColor = texture2D(inputImageTexture2, vec2(uv1.x - (1. - factor), uv0.y));\n" +
         "            } else {\n" +
         "                outColor = texture2D(inputImageTexture, uv0);\n" +
         "            }\n" +
         "        }\n" +
         "    } else { // vertial\n" +
         "        if (uv1.x <= 0.5) { // left\n" +
         "            if (uv0.y > 1. - factor) { // move from top\n" +
         "                outColor = texture2D(inputImageTexture2, vec2(uv1.x, uv0.y - (1. - factor)));\n" +
         "            } else {\n" +
         "                outColor = texture2D(inputImageTexture, uv0);\n" +
         "            }\n" +
         "        } else { // right\n" +
         "            if (uv0.y < factor) { // move from bottom\n" +
         "                outColor = texture2D(inputImageTexture2, vec2(uv1.x, uv0.y + 1. - factor));\n" +
         "            } else {\n" +
         "                outColor = texture2D(inputImageTexture, uv0);\n" +
         "            }\n" +
         "        }\n" +
         "    }\n" +
         "\n" +
         "    gl_FragColor = vec4(outColor);\n" +
         "}\n" +
         "        ";
      // Uniform locations belong to one linked program, so they are read only after loadProgram
      // returns its id.
      this.setProgramId(loadProgram(VERTEX_SHADER, FRAGMENT_SHADER));
      this.directionLocation = GLES20.glGetUniformLocation(this.getProgramId(), "direction");
      this.factorLocation = GLES20.glGetUniformLocation(this.getProgramId(), "factor");
   }

}

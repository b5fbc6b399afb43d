/*
 * Compiles a zoom-blur shader pair and caches the locations of its zoom, blurLen and
 * numSamplesInput uniforms, which ZoomBlurRenderer fills before each draw. The fragment shader
 * reads only goingSampler. It scales that frame around the centre and averages samples along the
 * line through the centre, with blur that grows toward the corners.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class ZoomBlurProgram extends ShaderProgram {

   /**
    * Each stays -1 until the constructor looks it up after linking.
    */
   private int zoomLocation = -1;

   private int blurLenLocation = -1;

   private int numSamplesLocation = -1;

   public final int getZoomLocation() {
      return this.zoomLocation;
   }

   public final int getBlurLenLocation() {
      return this.blurLenLocation;
   }

   public final int getNumSamplesLocation() {
      return this.numSamplesLocation;
   }

   public ZoomBlurProgram() {
      // The same pass-through vertex shader as LiquidMoveProgram's.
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
              "    ";
      // sourceCoord divides the offset from the centre by zoom, so zoom 2 maps uv 0.9 to 0.7 and
      // magnifies the image. blurLength is scaled by dist / maxDist, where maxDist = √2/2 ≈ 0.707
      // is the centre-to-corner distance of the unit square. The centre therefore stays sharp and
      // the corners get the full blurLen. Each loop step takes one sample outward and one inward
      // at offsets 1/n, 2/n and so on, with nearer samples weighted more. With numSamplesInput 4,
      // the base sample weighs 4/16 and the pairs 3/16, 2/16 and 1/16 each, summing to 1.
      String FRAGMENT_SHADER = "\n" +
              "        precision mediump float;\n" +
              "uniform sampler2D inComingsampler;\n" +
              "uniform sampler2D goingSampler;\n" +
              "varying highp vec2 inCommingTexCoord;\n" +
              "varying highp vec2 outGoingTexCoord;\n" +
              "uniform int inputWidth;\n" +
              "uniform int inputHeight;\n" +
              "uniform lowp float progress;\n" +
              "        \n" +
              "#define uv0 inCommingTexCoord\n" +
              "#define inputImageTexture goingSampler\n" +
              "#define inputImageTexture2 inComingsampler\n" +
              "#define textureWidth float(inputWidth)\n" +
              "#define textureHeight float(inputHeight)\n" +
              "\n" +
              "#define textureCoordinate uv0\n" +
              "\n" +
              "uniform float zoom;\n" +
              "uniform float blurLen;\n" +
              "uniform float numSamplesInput;\n" +
              "\n" +
              "void main()\n" +
              "{\n" +
              "    vec2 textureSize = vec2(textureWidth, textureHeight);\n" +
              "    vec2 inSize = vec2(1.0);\n" +
              "    vec2 center = vec2(0.5);\n" +
              "    float d = numSamplesInput;\n" +
              "    float blurLength = blurLen;\n" +
              "    \n" +
              "    vec2 textureCoord = uv0;\n" +
              "    float sourceX = (uv0.x - center.x) / zoom + center.x;\n" +
              "    float sourceY = (uv0.y - center.y) / zoom + center.y;\n" +
              "    vec2 sourceCoord = vec2(sourceX, sourceY);\n" +
              "    vec4 outColor = texture2D(inputImageTexture, sourceCoord) / d;\n" +
              "    \n" +
              "    int numSamples = int(floor(numSamplesInput));\n" +
              "    float blurLengthSegment = 1.0 / numSamplesInput;\n" +
              "    float blurLengthOffset = blurLengthSegment;\n" +
              "    \n" +
              "    float dist = distance(sourceCoord, center);\n" +
              "    float maxDist = sqrt(inSize.x * inSize.x + inSize.y * inSize.y) / 2.0;\n" +
              "    \n" +
              "    blurLength = blurLength * (dist / maxDist);\n" +
              "    float outerScale = (dist + blurLength) / dist;\n" +
              "    float _outerX = (sourceCoord.x - center.x) * outerScale + center.x;\n" +
              "    float _outerY = (sourceCoord.y - center.y) * outerScale + center.y;\n" +
              "    vec2 outer = vec2(_outerX, _outerY);\n" +
              "    \n" +
              "    float innerScale = (dist - blurLength) / dist;\n" +
              "    float _innerX = (sourceCoord.x - center.x) * innerScale + center.x;\n" +
              "    float _innerY = (sourceCoord.y - center.y) * innerScale + center.y;\n" +
              "    vec2 inner = vec2(_innerX, _innerY);\n" +
              "    \n" +
              "    for (int i = numSamples - 1; i > 0; i--) {\n" +
              "        float weight = (float(i) / float(numSamples)) / d;\n" +
              "        float outerX = sourceCoord.x + (outer.x - sourceCoord.x) * blurLengthOffset;\n" +
              "        float outerY = sourceCoord.y + (outer.y - sourceCoord.y) * blurLengthOffset;\n" +
              "        float innerX = sourceCoord.x + (inner.x - sourceCoord.x) * blurLengthOffset;\n" +
              "        float innerY = sourceCoord.y + (inner.y - sourceCoord.y) * blurLengthOffset;\n" +
              "        \n" +
              "        outColor += texture2D(inputImageTexture, vec2(outerX, outerY)) * weight;\n" +
              "        outColor += texture2D(inputImageTexture, vec2(innerX, innerY)) * weight;\n" +
              "        \n" +
              "        blurLengthOffset += blurLengthSegment;\n" +
              "    }\n" +
              "    \n" +
              "    gl_FragColor = outColor;\n" +
              "}\n" +
              "        ";
      // Uniform locations belong to one linked program, so they are looked up only after linking.
      this.setProgramId(this.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER));
      // numSamplesInput is declared as a float uniform, which is why the renderer uploads it with
      // glUniform1f.
      this.zoomLocation = GLES20.glGetUniformLocation(this.getProgramId(), "zoom");
      this.blurLenLocation = GLES20.glGetUniformLocation(this.getProgramId(), "blurLen");
      this.numSamplesLocation = GLES20.glGetUniformLocation(this.getProgramId(), "numSamplesInput");
   }


}

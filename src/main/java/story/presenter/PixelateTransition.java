/*
 * Supplies a one-pass pixelating cross-fade as fragment shader source to ShaderTransition, adding
 * nothing beyond that constructor argument.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;

public final class PixelateTransition extends ShaderTransition {
    public static final Companion Companion = new Companion();

    public PixelateTransition() {
        // Cell size in pixels rises linearly from 1 to 100 over the first half of progress and
        // falls back to 1 over the second, while outgoing mixes into incoming by the clamped
        // progress, both sampled at the same cell point. Cells are laid out from the image center:
        // with width 1000 and progress 0.5, D.x = 0.1, so texCoord.x = 0.73 gives UV = 2.3,
        // ceil(1.8) = 2 and Coord.x = 0.2 + 0.5 = 0.7, while texCoord.x = 0.5 maps to 0.5 itself.
        super("\n" +
                "        precision highp float;\n" +
                "        uniform sampler2D inComingsampler;\n" +
                "        uniform sampler2D goingSampler;\n" +
                "        uniform lowp float progress;\n" +
                "        varying vec2 inCommingTexCoord;\n" +
                "        varying vec2 outGoingTexCoord;\n" +
                "        uniform int inputWidth;\n" +
                "        uniform int inputHeight;\n" +
                "        #define texCoord inCommingTexCoord\n" +
                "        \n" +
                "        void main(){\n" +
                "            vec2 resolution = vec2(inputWidth, inputHeight);\n" +
                "\n" +
                "            float T = clamp(progress, 0.0, 1.0);\n" +
                "    \n" +
                "            float S0 = 1.0;\n" +
                "            float S1 = 100.0;\n" +
                "            float S2 = 1.0;\n" +
                "    \n" +
                "            // 2 segments, 1/2 each\n" +
                "            float Half = 0.5;\n" +
                "    \n" +
                "            float PixelSize = ( T < Half ) ? mix( S0, S1, T / Half ) : mix( S1, S2, (T-Half) / Half );\n" +
                "    \n" +
                "            vec2 D = PixelSize / resolution.xy;\n" +
                "    \n" +
                "            // remap UV from 0...1 to -0.5...+0.5 to make the mosaic pattern converge torwards the image center\n" +
                "            vec2 UV = ( texCoord + vec2( -0.5 ) ) / D;\n" +
                "    \n" +
                "            // don't forget to remap coords back to 0...1 after ceil()\n" +
                "            vec2 Coord = clamp( D * ( ceil( UV + vec2( -0.5 ) ) ) + vec2( 0.5 ), vec2( 0.0 ), vec2( 1.0 ) );\n" +
                "    \n" +
                "            vec4 C0 = texture2D(goingSampler,Coord);\n" +
                "            vec4 C1 = texture2D(inComingsampler,Coord);\n" +
                "    \n" +
                "            gl_FragColor = mix(C0, C1, T );\n" +
                "        }\n" +
                "        ");
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

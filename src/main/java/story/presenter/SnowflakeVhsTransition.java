/*
 * Runs a VHS-tape style transition as a GLSL fragment shader that warps and recolours first the
 * outgoing frame and then the incoming frame as progress advances. Jitter, creases and colour
 * noise are read from a noise texture through the imageTexture sampler. onProgramReady points that
 * sampler at texture unit 2 and uploads the first image found under resParentPath into
 * textureHandle. onBeforeDraw then binds that texture to unit 2, but only once an upload has
 * succeeded.
 */
package story.presenter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoTransition;
import com.garrilia.story.transition.GlUtils;
import com.garrilia.story.transition.ShaderTransition;

import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SnowflakeVhsTransition extends ShaderTransition {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Folder searched for the noise image, passed as is to FileSizeUtils.listImagePaths; it is
     * null when the no-argument constructor is used.
     */
    private final String resParentPath;
    /**
     * One-slot array handed to GlUtils.loadTexture for the noise texture name; it stays 0 until an
     * upload happens, and onBeforeDraw binds nothing while it is 0.
     */
    private final int[] textureHandle;

    public SnowflakeVhsTransition(String resParentPath) {
        // The shader clamps progress to TT. Below 0.1 it shows the plain outgoing frame, from 0.1
        // to 0.5 a distorted outgoing frame, above 0.5 and below 0.9 a distorted incoming frame,
        // then the plain incoming frame. Jitter strength rises from 20 to a peak of 120 at TT 0.5
        // and falls back: TT 0.3 gives 20 + 0.3*200 = 80, and TT 0.8 gives 20 + 0.2*200 = 60.
        // Samples outside the unit square come out dark grey 0.1, and crease highlights appear
        // only while TT lies strictly between 0.1 and 0.9.
        super("\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        uniform int inputWidth;\n        #define texCoord inCommingTexCoord\n        uniform sampler2D imageTexture;\n        \n        #define V vec2(0.0,1.0)\n        #define PI 3.14159265\n        #define VHSRES vec2(2560.0,1920.0)\n        #define saturate(i) clamp(i,0.0,1.0)\n        #define lofi(i,d) floor(i/d)*d\n        \n        float easeInOutQuint(float t) \n        { \n            return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n        }\n        \n        highp float v2random(highp vec2 uv) {\n            return texture2D(imageTexture, mod(uv, vec2(1.0))).x;\n        }\n        \n        highp vec3 rgb2yiq(highp vec3 rgb) {\n            return mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312) * rgb;\n        }\n        \n        highp vec3 yiq2rgb(highp vec3 yiq) {\n            return mat3(1.000, 1.000, 1.000, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703) * yiq;\n        }\n        \n        highp vec3 vhsTex2D(highp vec2 uv , sampler2D inputImageTexture, float iTime) {\n            if(iTime < 0.4 && iTime > 0.3){\n                float offsetY = 0.95;\n                if(uv.y > offsetY){\n                    uv.y = 1.0 - offsetY;\n                }\n            }\n            if (abs(uv.x-0.5)<0.5&&abs(uv.y-0.5)<0.5) {\n                highp vec3 y = V.yxx * rgb2yiq(texture2D(inputImageTexture, uv).xyz);\n                highp vec3 c = V.xyy * rgb2yiq(texture2D(inputImageTexture, uv - 3.0 * V.yx / VHSRES.x).xyz);\n                return yiq2rgb(y + c);\n            } else {\n                return vec3(0.1, 0.1, 0.1);\n            }\n        }\n        \n        void main() {\n            float TT = clamp(progress, 0.0, 1.0);\n            float waveFactor = 250.0*TT;\n            float speedFactor = 0.50;\n        \n            vec2 uv = texCoord;\n        \n            float iTime = -TT;\n        \n            vec2 uvn = uv;\n            vec3 col = vec3(0.0, 0.0, 0.0);\n        \n            // tape wave\n            uvn.x += (v2random(vec2(uvn.y / 10.0, iTime / 10.0) / 1.0) - 0.5) / VHSRES.x * waveFactor;\n        \n            float strength = 20.0;\n            if(TT < 0.5){\n                strength +=  TT*200.0;\n            }else{\n                strength +=  (1.0 - TT)*200.0;\n            }\n        \n            uvn.x += (v2random(vec2(uvn.y, iTime * 10.0)) - 0.5) / VHSRES.x * strength;\n        \n            // tape crease\n            float tcPhase = smoothstep(0.9, 0.96, sin(uvn.y * 8.0 - (iTime * speedFactor + 0.14 * v2random(iTime * vec2(0.67, 0.59))) * PI * 1.2));\n            float tcNoise = smoothstep(0.3, 1.0, v2random(vec2(uvn.y * 4.77, iTime)));\n            float tc = tcPhase * tcNoise;\n            uvn.x = uvn.x - tc / VHSRES.x * 8.0;\n        \n            // switching noise\n            float snPhase = smoothstep(6.0 / VHSRES.y, 0.0, uvn.y);\n            uvn.y += snPhase * 0.3;\n            uvn.x += snPhase * ((v2random(vec2(uv.y * 100.0, iTime * 10.0)) - 0.5) / VHSRES.x * 24.0);\n        \n                // fetch\n            if(TT < 0.1){\n                col = texture2D(goingSampler, texCoord).rgb;\n            }else if(TT >= 0.1 && TT <= 0.5){\n                col = vhsTex2D(uvn, goingSampler, TT);\n            }else if(TT > 0.5 && TT < 0.9){\n                col = vhsTex2D(uvn,inComingsampler , TT);\n            }else{\n                col = texture2D(inComingsampler, texCoord).rgb;\n            }\n        \n            // crease noise\n            float cn = tcNoise * (0.3 + 0.7 * tcPhase);\n            if (0.59 < cn) {\n                highp vec2 uvt = (uvn + V.yx * v2random(vec2(uvn.y, iTime))) * vec2(0.1, 1.0);\n                highp float n0 = v2random(uvt);\n                highp float n1 = v2random(uvt + V.yx / VHSRES.x);\n                if( TT > 0.1 && TT < 0.9){\n                    if (n1 < n0) {\n                        col = mix(col, 2.0 * V.yyy, pow(n0, 5.0));\n                    }\n                }\n            }\n        \n            // switching color modification\n            col = mix(\n                col,\n                col.yzx,\n                snPhase * 0.4\n            );\n        \n            // ac beat\n            col *= 1.0 + 0.1 * smoothstep(0.4, 0.6, v2random(vec2(0.0, 0.1 * (uv.y + iTime * 0.2)) / 10.0));\n        \n            // color noise\n            col *= 0.9 + 0.1 * texture2D(imageTexture, mod(uvn * vec2(1.0, 1.0) + iTime * vec2(5.97, 4.45), vec2(1.0))).xyz;\n            col = saturate(col);\n        \n            gl_FragColor = vec4(col, 1.0);\n        }\n        ");
        this.resParentPath = resParentPath;
        this.textureHandle = new int[1];
    }

    /**
     * When bit 0 of mask is set, resParentPath is discarded and null is passed on; marker is
     * ignored.
     */
    public SnowflakeVhsTransition(String resParentPath, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : resParentPath);
    }

    @Override
    public void onBeforeDraw(NvsCustomVideoTransition.RenderContext renderContext) {
        // Bind the noise texture to unit 2 with nearest filtering
        if (this.textureHandle[0] != 0) {
            // GL_TEXTURE2 matches the sampler value 2 set in onProgramReady, so the two
            // must change together.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureHandle[0]);
            // Nearest filtering makes each noise lookup in the shader read a single texel rather
            // than a blend of neighbouring ones.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        }
    }

    @Override
    public void onProgramReady(int program) {
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "imageTexture"), 2);
        // Logging runs only in debug mode and prints the folder and the decoded bitmap, which is
        // null when nothing was found or decoded.
        if (ShaderTransition.Companion.isDebug()) {
            Log.d(SnowflakeLogTag.getTag(), "resParentPath:" + this.resParentPath);
        }
        Bitmap bitmap = null;
        // The first file found under the resource folder is used as the noise texture
        List<String> paths = FileSizeUtils.listImagePaths(this.resParentPath);
        // If the folder yields a null or empty list, bitmap stays null, no texture is uploaded and
        // textureHandle keeps 0.
        if (paths != null && !paths.isEmpty()) {
            bitmap = GlHelper.INSTANCE.decodeBitmap(paths.get(0));
        }
        if (ShaderTransition.Companion.isDebug()) {
            Log.d(SnowflakeLogTag.getTag(), "bitmap:" + bitmap);
        }
        // A null result from decodeBitmap skips the upload in the same way as an empty folder.
        if (bitmap != null) {
            GlUtils.loadTexture(this.textureHandle, bitmap);
            // The bitmap is recycled right after the upload, so it must not be used past this
            // point.
            bitmap.recycle();
        }
    }

    /**
     * Goes through the mask constructor with bit 0 set, so resParentPath ends up null.
     */
    public SnowflakeVhsTransition() {
        this((String) null, 1, (DefaultConstructorMarker) null);
    }

    /**
     * Empty holder with a private constructor, reached through the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

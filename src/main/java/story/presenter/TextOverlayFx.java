/*
 * Composites text onto each video frame with OpenGL ES 2.0 as a custom video effect. onRender
 * builds the shader program on first use through initProgram. It draws the text container onto a
 * fresh Bitmap for the frame's effect time and uploads it to a texture on unit 1. It then draws a
 * full-screen quad that blends the text over the input frame, held on unit 0, into the output
 * frame's texture. program and textureIds[0] stay 0 until created and onCleanup resets them to 0
 * so they can be rebuilt; onInit must run before rendering because it creates the vertex buffer.
 */
package story.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draw text by OpenGL
 *
 */
public final class TextOverlayFx extends BaseRenderer {

    public static final Companion Companion = new Companion();

    private static final boolean DEBUG = BuildConfig.DEBUG;
    private final OverlayLayer textContainer;
    /**
     * One-element array because glGenTextures writes into an array; 0 means the text texture has
     * not been created yet.
     */
    private final int[] textureIds = new int[1];
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Stays 0 until initProgram links successfully; initProgram treats a non-zero value as already
     * built.
     */
    private int program;
    /**
     * Attribute and uniform locations stay -1 until initProgram looks them up.
     */
    private int posAttrLocation = -1;
    private int texCoordAttrLocation = -1;
    private int saturationLocation = -1;
    private float saturation;
    /**
     * Four vertices of four floats each (x, y, u, v), rewritten every frame.
     */
    private final float[] vertexData = new float[4 * 4];
    private FloatBuffer vertexBuffer;

    public TextOverlayFx(OverlayLayer container) {
        this.textContainer = container;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public void onInit() {
        // The buffer is direct and in native byte order, as GLES20 client-side vertex arrays
        // require; 16 floats take 64 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
    }

    @Override
    public void onCleanup() {
        // Zeroing the handles after deletion lets initProgram and uploadTexture create fresh
        // objects on next use instead of reusing deleted ones.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (textureIds[0] != 0) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = 0;
        }
        vertexBuffer = null;
    }

    @Override
    public void onPreloadResources() {
        initProgram();
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext ctx) {
        // The program is built here as well as in onPreloadResources, so rendering works even if
        // preloading did not run; a failed build skips the frame.
        if (!initProgram()) {
            return;
        }

        //绑定输出帧的纹理ID到纹理目标
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ctx.outputVideoFrame.texId);
        // Attaches the output frame texture to the currently bound framebuffer so that everything
        // drawn below lands in the output frame.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        //将输出帧的纹理附加到帧缓冲区的颜色附件
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                ctx.outputVideoFrame.texId, 0);

        //调整渲染视图大小
        GLES20.glViewport(0, 0, ctx.outputVideoFrame.width, ctx.outputVideoFrame.height);
        // Cleared to opaque black before the full-viewport quad writes every pixel.
        GLES20.glClearColor(0, 0, 0, 1.0f);

        //清除颜色缓冲区
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        //使用着色器程序
        GLES20.glUseProgram(program);
        GLES20.glUniform1f(saturationLocation, saturation);

        // Texture unit 0 carries the video frame, matching the sampler uniform set to 0 in
        // initProgram.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        //绑定输入帧的纹理ID到纹理目标
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ctx.inputVideoFrame.texId);

        // The bitmap's width and height are textContainer.getStartX() and getStartY() truncated to
        // int; Bitmap.createBitmap throws if either is zero or less. A new bitmap is made every
        // frame and uploadTexture recycles it.
        Bitmap bitmap = Bitmap.createBitmap((int) textContainer.getStartX(), (int) textContainer.getStartY(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // drawFilter is created in initProgram, which has succeeded by this point, and adds
        // anti-aliasing and bitmap filtering to every paint drawn on this canvas.
        if (drawFilter != null) {
            //设置画布过滤器，抗锯齿
            canvas.setDrawFilter(drawFilter);
        }
        // The container draws for ctx.effectTime into the bitmap and is given the same width and
        // height used to create it.
        textContainer.draw(ctx.effectTime, canvas, (int) textContainer.getStartX(), (int) textContainer.getStartY());

        //上传纹理
        uploadTexture(textureIds, bitmap);

        // uploadTexture leaves unit 1 unbound, so the text texture is bound again here before the
        // draw.
        if (textureIds[0] != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
            //绑定文字纹理到纹理目标
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        }

        // When the input frame is upside down the V coordinates swap, so top vertices sample v 0
        // and bottom vertices v 1, flipping the video vertically.
        boolean isUpsideDownTexture = ctx.inputVideoFrame.isUpsideDownTexture;
        final float leftBottomV = isUpsideDownTexture ? 1f : 0f;
        final float rightBottomV = isUpsideDownTexture ? 1f : 0f;
        final float rightTopV = isUpsideDownTexture ? 0f : 1f;
        final float leftTopV = isUpsideDownTexture ? 0f : 1f;

        //设置视频画面片段的四个顶点和对应的纹理坐标
        vertexData[0] = -1.0f;  // 视频画面左上顶点的位置坐标（X,Y）
        vertexData[1] = 1.0f;
        vertexData[2] = 0.0f;
        vertexData[3] = leftTopV;   // 视频画面左上顶点的纹理坐标（U,V）

        vertexData[4] = -1.0f;  // 视频画面左下顶点的位置坐标（X,Y）
        vertexData[5] = -1.0f;
        vertexData[6] = 0.0f;
        vertexData[7] = leftBottomV;   // 视频画面左下顶点的纹理坐标（U,V）

        vertexData[8] = 1.0f;   // 视频画面右上角顶点的位置坐标（X,Y）
        vertexData[9] = 1.0f;
        vertexData[10] = 1.0f;
        vertexData[11] = rightTopV;  // 视频画面右上角顶点的纹理坐标（U,V）

        vertexData[12] = 1.0f;  // 视频画面右下角顶点的位置坐标（X,Y）
        vertexData[13] = -1.0f;
        vertexData[14] = 1.0f;
        vertexData[15] = rightBottomV;

        // Rewinding before and after the put makes the attribute pointers start reading at the
        // first float.
        vertexBuffer.position(0);
        vertexBuffer.put(vertexData);
        vertexBuffer.position(0);

        // A stride of 16 bytes steps over one whole vertex; positions start at float 0, and moving
        // the buffer position to 2 makes texture coordinates start at float 2. Each pointer call
        // captures the buffer's position at that moment, so this order matters.
        GLES20.glVertexAttribPointer(posAttrLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, vertexBuffer);
        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoordAttrLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, vertexBuffer);

        // 启用顶点属性数组
        GLES20.glEnableVertexAttribArray(posAttrLocation);
        GLES20.glEnableVertexAttribArray(texCoordAttrLocation);
        // 绘制三角形带
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // 禁用顶点属性数组
        GLES20.glDisableVertexAttribArray(posAttrLocation);
        // Both arrays are disabled again after the draw so their enabled state does not outlive
        // this call.
        GLES20.glDisableVertexAttribArray(texCoordAttrLocation);
    }

    /**
     * Returns true at once if a program exists; otherwise it compiles and links, looks up the
     * locations and ties the two samplers to units 0 and 1, returning false on failure so onRender
     * skips the frame. The fragment shader samples the text at 1 - y because bitmap rows are
     * uploaded top row first at v 0, while the quad puts v 1 at the top when the input is not
     * upside down.
     */
    private boolean initProgram() {
        if (program != 0) {
            return true;
        }

        //顶点着色器
        String vs = "\n" +
                "            attribute highp vec2 posAttr;\n" +
                "            attribute highp vec2 texCoordAttr;\n" +
                "            varying highp vec2 texCoord;\n" +
                "            void main()\n" +
                "            {\n" +
                "               texCoord = texCoordAttr;\n" +
                "               gl_Position = vec4(posAttr, 0.0, 1.0);\n" +
                "            }\n" +
                "            ";

        //mix 是一个特定的函数 ，称为 线性插值，是一个 GLSL 中内置的函数
        // 将两个纹理的颜色部分混合，mix 函数需要接受两个值作为参数，并根据第三个参数对他们进行线性插值。
        // 如果第三个值是 0.0，它会返回第一个输入；如果是 1.0，会返回第二个输入值。
        // 类似于混合滑块，或者 0.2 会返回 80% 的第一个输入颜色和 20% 的第二个输入颜色，即返回两个纹理的混合色。

        //这里图片是上下颠倒的，着色器处理;blend 混合

        //片段着色器: 以文字纹理的 alpha 作为系数，将视频画面与文字纹理混合
        String fs ="\n" +
                "            precision highp float;\n" +
                "            uniform sampler2D sampler;\n" +
                "            uniform sampler2D imageTexture;\n" +
                "            uniform lowp float saturation;\n" +
                "            varying highp vec2 texCoord;\n" +
                "            \n" +
                "            void main()\n" +
                "            {\n" +
                "               vec4 bottom = texture2D(sampler, texCoord);\n" +
                "               vec4 top = texture2D(imageTexture, vec2(texCoord.x, 1.0 - texCoord.y));\n" +
                "               gl_FragColor = mix(bottom, top, top.a);\n" +
                "            }\n" +
                "\t\t\t";

        //编译链接着色器
        program = linkProgram(vs, fs);

        if (program == 0) {
            return false;
        }

        // 获取混合程序中对应的属性句柄或Uniform句柄
        posAttrLocation = GLES20.glGetAttribLocation(program, "posAttr");
        texCoordAttrLocation = GLES20.glGetAttribLocation(program, "texCoordAttr");
        saturationLocation = GLES20.glGetUniformLocation(program, "saturation");

        // The sampler locations are only needed here, since the unit numbers set below stay in the
        // program until it is deleted.
        int samplerLocation = GLES20.glGetUniformLocation(program, "sampler");
        int imageTextureLocation = GLES20.glGetUniformLocation(program, "imageTexture");

        // Clears no flags and sets anti-aliasing plus bitmap filtering on each paint drawn through
        // the canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        //渲染着色器程序，数据与程序关联
        GLES20.glUseProgram(program);

        // 程序的Uniform单元指定了数据对应的纹理采样单元，视频对应第一个纹理采样单元
        GLES20.glUniform1i(samplerLocation, 0);
        // 文字图片对应第二个纹理采样单元。
        GLES20.glUniform1i(imageTextureLocation, 1);
        return true;
    }

    /**
     * Reuses the existing texture when there is one, re-specifying its storage from the bitmap so
     * a size change is picked up; otherwise it first creates the texture with linear filtering and
     * edge clamping. Both paths recycle the bitmap, so callers must not touch it afterwards, and
     * both leave unit 1 active with no texture bound.
     */
    private void uploadTexture(int[] textureIds, Bitmap bitmap) {
        if (textureIds[0] != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
            //绑定已创建的纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            bitmap.recycle();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return;
        }

        // 使用文字纹理单元，避免改动视频纹理单元上的绑定
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
        //生成纹理ID
        GLES20.glGenTextures(1, textureIds, 0);
        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

        //设置放大过滤类型
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //设置缩小过滤类型
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        //设置一个纹理在水平方向不超过texture边界
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        //设置一个纹理在垂直方向不超过texture边界
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        //调用此方法之后，textureIds[0]已经绑定bitmap对应的Texture
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, /* level */ 0, bitmap, /* border */ 0);

        //release
        bitmap.recycle();
        //解绑纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Returns the shader handle, or 0 after logging the info log and deleting the shader when
     * compilation fails; checkGlError throws if glCreateShader raised a GL error.
     */
    private int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);

        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];

        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("Meicam", "Could not compile shader " + shaderType + ":");
            Log.e("Meicam", " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * 编译并链接着色器程序
     *
     * @param vs
     * @param fs
     * @return
     */
    private int linkProgram(String vs, String fs) {
        // Returns 0 when either shader fails to compile, deleting the vertex shader if only the
        // fragment shader failed.
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vs);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fs);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        // A zero program is only logged here; the checkGlError after each attach turns any
        // resulting GL error into an exception.
        if (program == 0) {
            Log.e("Meicam", "Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");

        //链接着色器
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

        // A failed link is logged with the program info log and the program is deleted, so the
        // caller receives 0.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e("Meicam", "Could not link program: ");
            Log.e("Meicam", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }

        //删除着色器, 不再使用 !
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        return program;
    }

    /**
     * Throws on the first pending error, so the loop body runs at most once per call and any
     * further queued errors wait for the next check.
     */
    public void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("Meicam", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }
}

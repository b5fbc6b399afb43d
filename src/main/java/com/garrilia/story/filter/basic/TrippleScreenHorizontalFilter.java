/*
 * Renders a two-pass OpenGL ES 2.0 video effect for a custom video effect render callback. onInit
 * fills the quad coordinate buffers and uploads two overlay images found under resParentPath. The
 * first onRender, and the first one after a cleanup, fetches shader program ids from native code
 * and caches their uniform locations. Each frame, pass one draws the input frame through the first
 * program into a temporary texture using three fixed float uniforms. Pass two blends that texture
 * with the top and bottom overlays through the second program into the output frame. onCleanup
 * deletes the programs and overlay textures, so the next render rebuilds the programs.
 */
package com.garrilia.story.filter.basic;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;
import com.garrilia.story.filter.data.FilterShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import story.presenter.BaseRenderer;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.QuadCoords;

public final class TrippleScreenHorizontalFilter extends BaseRenderer {
    /**
     * Gates every Log.d call in this class.
     */
    private static boolean debug;

    public static final Companion Companion = new Companion();

    /**
     * Direct, native-order quad buffers filled once in onInit and rewound before each use by the
     * draw passes.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBufferReverse;
    private FloatBuffer textureBufferNormal;

    /**
     * Holds the framebuffer that was bound when rendering started, so pass two and releaseBuffers
     * can return to it. It is only queried while it holds 0.
     */
    private int[] originalFramebuffer;
    /**
     * These are one-element arrays so the ids can be passed straight to the GL gen and delete
     * calls. Both ids are created and deleted within each onRender.
     */
    private int[] framebuffer;
    private int[] intermediateTexture;

    private final String resParentPath;

    /**
     * Programs built from the native ids: index 0 drives drawPass and index 1 drives
     * drawSliderPass. The array is null until prepareShaderPrograms first succeeds, and null again
     * after onCleanup.
     */
    private FilterShaderProgram[] programs;
    /**
     * Uniform locations in program 0. They stay -1 until looked up, and GL ignores uniform writes
     * to location -1.
     */
    private int distanceAspLocation;
    private int blackAspLocation;
    private int topOrBottomAspLocation;

    /**
     * Texture ids for the top overlay (index 0) and bottom overlay (index 1). The size arrays hold
     * each overlay's pixel width and height, and stay 0 when no image was loaded.
     */
    private int[] sliderTextures;
    private int[] topSliderSize;
    private int[] bottomSliderSize;
    private int[] reserveSize;
    private int topSliderScaleLocation;
    private int bottomSliderScaleLocation;

    /**
     * Fixed values uploaded to program 0 on every pass. topOrBottomAspValue also sets the overlay
     * height as a fraction of frame height in drawSliderPass.
     */
    private final float distanceAspValue = 0.15f;
    private final float blackAspValue = 0.065f;
    private final float topOrBottomAspValue = 0.08f;

    /**
     * Returns program ids built by the native library. An empty array makes onRender skip the
     * frame.
     */
    private native int[] createNativeProgram();

    static {
        // Loads the native library that implements createNativeProgram before any instance exists.
        System.loadLibrary("template-filter");
    }

    {
        this.intermediateTexture = new int[1];
        this.originalFramebuffer = new int[1];
        this.framebuffer = new int[1];

        this.sliderTextures = new int[2];
        this.topSliderSize = new int[2];
        this.bottomSliderSize = new int[2];
        this.reserveSize = new int[2];
        // -1 matches the value GL returns for an absent uniform, so every location starts as not
        // found.
        this.topSliderScaleLocation=-1;
        this.bottomSliderScaleLocation=-1;

        this.distanceAspLocation=-1;
        this.blackAspLocation=-1;
        this.topOrBottomAspLocation=-1;
    }

    public TrippleScreenHorizontalFilter(String resParentPath) {
        this.resParentPath = resParentPath;
    }

    public TrippleScreenHorizontalFilter() {
        // Without a path, the overlay lookup in onInit receives null.
        this(null);
    }

    @Override
    public void onPreloadResources() {

    }

    /**
     * Builds the program cache at most once per cleanup cycle: a non-empty cache returns true at
     * once, otherwise the native ids are wrapped and their uniform locations looked up. It returns
     * false, so the frame is skipped, when the native side returns no ids. A GL context must be
     * current, because every step calls GLES20.
     */
    private boolean prepareShaderPrograms() {
        boolean noProgram;
        FilterShaderProgram[] filterShaderProgramArr = this.programs;
        if ((filterShaderProgramArr == null || filterShaderProgramArr.length == 0) == false) {
            return true;
        }
        int[] createNativeProgram = createNativeProgram();
        if (!(createNativeProgram.length == 0)) {
            noProgram = false;
        } else {
            noProgram = true;
        }
        if (noProgram) {
            return false;
        }
        FilterShaderProgram[] tempProgram = new FilterShaderProgram[createNativeProgram.length];
        int i = 0;
        int length = createNativeProgram.length;
        while (i < length) {
            int programId = createNativeProgram[i];
            i++;
            // Wrapping each id also makes that program current and points its sampler at texture
            // unit 0.
            FilterShaderProgram createShaderProgram = createShaderProgram(programId);
            tempProgram[i-1] = createShaderProgram;
        }
        this.programs = tempProgram;
        if (debug && tempProgram != null) {
            int i3 = 0;
            int size = tempProgram.length;
            while (i3 < size) {
                FilterShaderProgram filterShaderProgram = tempProgram[i3];
                i3++;
                Log.d("BaseTexFilter", " prepareShaderProgram id:" + filterShaderProgram.getMProgramId());
            }
        }
        FilterShaderProgram[] filterShaderProgramArr3 = this.programs;
        if (filterShaderProgramArr3 == null) {
            return false;
        }
        // Indexes 0 and 1 are read here, so the native side must return at least two ids. A
        // negative id skips that program's lookups and leaves its locations at -1.
        int mProgramId = filterShaderProgramArr3[0].getMProgramId();
        if (mProgramId>-1) {
            this.distanceAspLocation=GLES20.glGetUniformLocation(filterShaderProgramArr3[0].getMProgramId(),"distanceAsp");
            this.blackAspLocation=GLES20.glGetUniformLocation(filterShaderProgramArr3[0].getMProgramId(),"blackAsp");
            this.topOrBottomAspLocation=GLES20.glGetUniformLocation(filterShaderProgramArr3[0].getMProgramId(),"topOrBottomAsp");
        }
        if(filterShaderProgramArr3[1].getMProgramId()>-1) {
            topSliderScaleLocation=GLES20.glGetUniformLocation(filterShaderProgramArr3[1].getMProgramId(),"topSliderScale");
            bottomSliderScaleLocation=GLES20.glGetUniformLocation(filterShaderProgramArr3[1].getMProgramId(),"bottomSliderScale");
        }
        return true;
    }

    /**
     * Looks up the attribute and sampler names shared by both programs and binds inputImageTexture
     * to texture unit 0. As a side effect, the program is left current.
     */
    private FilterShaderProgram createShaderProgram(int programId) {
        FilterShaderProgram filterShaderProgram1 = new FilterShaderProgram();
        filterShaderProgram1.setMPositionHandler(GLES20.glGetAttribLocation(programId, "position"));
        filterShaderProgram1.setMTextureCoordinateHandler(GLES20.glGetAttribLocation(programId, "inputTextureCoordinate"));
        filterShaderProgram1.setMImageTextureHandler(GLES20.glGetUniformLocation(programId, "inputImageTexture"));
        filterShaderProgram1.setMProgramId(programId);
        GLES20.glUseProgram(filterShaderProgram1.getMProgramId());
        GLES20.glUniform1i(filterShaderProgram1.getMImageTextureHandler(), 0);
        return filterShaderProgram1;
    }

    /**
     * Runs with a GL context current, before rendering. If no matching image decodes, that
     * overlay's texture stays empty and its size stays 0.
     */
    @Override
    public void onInit() {
        // GL reads the coordinates from native memory, so each buffer is direct, 4 bytes per float
        // and in native order. Rewinding to position 0 after put makes GL start at the first
        // vertex.
        FloatBuffer floatBuffer =
                ByteBuffer.allocateDirect(QuadCoords.vertexCoords().length * 4).order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        this.vertexBuffer = floatBuffer;
        floatBuffer.put(QuadCoords.vertexCoords());
        FloatBuffer vertexBuffer3 = this.vertexBuffer;
        vertexBuffer3.position(0);
        FloatBuffer floatBuffer2 =
                ByteBuffer.allocateDirect(QuadCoords.reverseTextureCoords().length * 4).order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        this.textureBufferReverse = floatBuffer2;
        floatBuffer2.put(QuadCoords.reverseTextureCoords());
        FloatBuffer mTextureBufferReverse3 = this.textureBufferReverse;
        mTextureBufferReverse3.position(0);
        FloatBuffer floatBuffer3 =
                ByteBuffer.allocateDirect(QuadCoords.normalTextureCoords().length * 4).order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        this.textureBufferNormal = floatBuffer3;
        floatBuffer3.put(QuadCoords.normalTextureCoords());
        FloatBuffer mTextureBufferNormal3 = this.textureBufferNormal;
        mTextureBufferNormal3.position(0);
        // Both texture ids are generated even when no overlay image is found.
        GLES20.glGenTextures(2, this.sliderTextures, 0);
        Bitmap topBm=null;
        //顶部贴纸
        {
            if(debug) {
                Log.d("BaseTexFilter","resParentPath:"+resParentPath);
            }
            List<String> pathList = FileSizeUtils.listImagePaths(resParentPath);
            if(pathList!=null&&!pathList.isEmpty()) {
                // Takes the first listed image that matches this key; the bottom overlay uses its
                // own key in the same way.
                String filePath=FileSizeUtils.findFirstImageMatching(pathList, "film3screen_top");
                if(debug) {
                    Log.d("BaseTexFilter","film3screen_top findPath:"+filePath);
                }
                Bitmap bm=GlHelper.INSTANCE.decodeBitmap(filePath);
                if(bm!=null) {
                    topBm=bm;
                }
            }
        }
        if(topBm!=null) {
            int width=topBm.getWidth();
            int height=topBm.getHeight();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sliderTextures[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // The size is stored for the scale math in drawSliderPass. The bitmap can be recycled
            // right after upload because texImage2D copies its pixels into the texture.
            topSliderSize[0]=width;
            topSliderSize[1]=height;
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, topBm, 0);
            topBm.recycle();
        }
        Bitmap bottomBm=null;
        //底部贴纸
        {
            // The directory is listed a second time for the bottom overlay.
            List<String> pathList = FileSizeUtils.listImagePaths(resParentPath);
            if(pathList!=null&&!pathList.isEmpty()) {
                String filePath=FileSizeUtils.findFirstImageMatching(pathList, "film3screen_bottom");
                if(debug) {
                    Log.d("BaseTexFilter","film3screen_bottom findPath:"+filePath);
                }
                Bitmap bm=GlHelper.INSTANCE.decodeBitmap(filePath);
                if(bm!=null) {
                    bottomBm=bm;
                }
            }
        }
        if(bottomBm!=null) {
            int width=bottomBm.getWidth();
            int height=bottomBm.getHeight();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sliderTextures[1]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            bottomSliderSize[0]=width;
            bottomSliderSize[1]=height;
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bottomBm, 0);
            bottomBm.recycle();
        }
    }

    /**
     * Draws src into dst: it attaches dst to the currently bound framebuffer, clears it to opaque
     * black and draws a four-vertex triangle strip covering the quad. A program id of 0 skips the
     * pass and leaves dst untouched. dst is detached at the end so the framebuffer no longer
     * references it after the pass.
     */
    private void drawPass(NvsCustomVideoFx.RenderContext ctx, FilterShaderProgram program, int src, int dst) {
        if (program.getMProgramId() == 0) {
            return;
        }
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, dst, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program.getMProgramId());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, src);
        // These locations belong to program 0, so this pass only sets them correctly when it is
        // given programs[0].
        GLES20.glUniform1f(this.distanceAspLocation, distanceAspValue);
        GLES20.glUniform1f(this.blackAspLocation, blackAspValue);
        GLES20.glUniform1f(this.topOrBottomAspLocation, topOrBottomAspValue);

        FloatBuffer mVertexBuffer3 = this.vertexBuffer;
        mVertexBuffer3.position(0);
        GLES20.glVertexAttribPointer(program.getMPositionHandler(), 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        if (ctx.inputVideoFrame.isUpsideDownTexture) {
            FloatBuffer mTextureBufferReverse3 = this.textureBufferReverse;
            mTextureBufferReverse3.position(0);
            GLES20.glVertexAttribPointer(program.getMTextureCoordinateHandler(), 2, GLES20.GL_FLOAT, false, 0, this.textureBufferReverse);
        } else {
            FloatBuffer mTextureBufferNormal3 = this.textureBufferNormal;
            mTextureBufferNormal3.position(0);
            GLES20.glVertexAttribPointer(program.getMTextureCoordinateHandler(), 2, GLES20.GL_FLOAT, false, 0, this.textureBufferNormal);
        }
        GLES20.glEnableVertexAttribArray(program.getMPositionHandler());
        GLES20.glEnableVertexAttribArray(program.getMTextureCoordinateHandler());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(program.getMPositionHandler());
        GLES20.glDisableVertexAttribArray(program.getMTextureCoordinateHandler());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
    }

    /**
     * Composites src on texture unit 0 with the top and bottom overlays on units 1 and 2 into dst.
     * It uses the same attach, clear, draw and detach steps as drawPass. Unlike drawPass, it
     * always uses the normal texture coordinates and looks up its sampler locations on every call.
     */
    private void drawSliderPass(NvsCustomVideoFx.RenderContext ctx, FilterShaderProgram program, int src,int[] sliderTextures, int dst) {
        if (program.getMProgramId() == 0) {
            return;
        }
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, dst, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program.getMProgramId());
        int inputTextureName=GLES20.glGetUniformLocation(program.getMProgramId(), "inputTexture");
        int sliderTopTextureName=GLES20.glGetUniformLocation(program.getMProgramId(), "sliderTopTexture");
        int sliderBottomTextureName=GLES20.glGetUniformLocation(program.getMProgramId(), "sliderBottomTexture");
        // Example with a 1080x1920 frame and a 2000x100 top overlay: scaleX = 1080/2000 = 0.54. At
        // 8% of the frame height (153.6), the overlay is 20 × 153.6 = 3072 wide. scaleY = (3072 −
        // 1080) × 0.5 / 3072 ≈ 0.324, the share of that width lying beyond each frame edge. With
        // no overlay loaded the sizes are 0, and these float divisions give infinity or NaN rather
        // than throwing.
        float topsScaleX=ctx.inputVideoFrame.width/(float)topSliderSize[0];
        float topSliderWidth=(float)topSliderSize[0]/topSliderSize[1]*ctx.inputVideoFrame.height*topOrBottomAspValue;
        float topsScaleY=(topSliderWidth-ctx.inputVideoFrame.width)*0.5f/topSliderWidth;
        GLES20.glUniform1i(inputTextureName, 0);
        GLES20.glUniform1i(sliderTopTextureName, 1);
        GLES20.glUniform1i(sliderBottomTextureName, 2);
        GLES20.glUniform2f(topSliderScaleLocation, topsScaleX, topsScaleY);
        // The bottom overlay uses the same formula with its own size.
        float bottomScaleX=ctx.inputVideoFrame.width/(float)bottomSliderSize[0];
        float bottomSliderWidth=(float)bottomSliderSize[0]/bottomSliderSize[1]*ctx.inputVideoFrame.height*topOrBottomAspValue;
        float bottomScaleY=(bottomSliderWidth-ctx.inputVideoFrame.width)*0.5f/bottomSliderWidth;
        GLES20.glUniform2f(bottomSliderScaleLocation, bottomScaleX, bottomScaleY);
        // These unit numbers must match the sampler values 0, 1 and 2 set above.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, src);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sliderTextures[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sliderTextures[1]);

        FloatBuffer mVertexBuffer3 = this.vertexBuffer;
        mVertexBuffer3.position(0);
        GLES20.glVertexAttribPointer(program.getMPositionHandler(), 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        FloatBuffer mTextureBufferNormal3 = this.textureBufferNormal;
        mTextureBufferNormal3.position(0);
        GLES20.glVertexAttribPointer(program.getMTextureCoordinateHandler(), 2, GLES20.GL_FLOAT, false, 0, this.textureBufferNormal);
        GLES20.glEnableVertexAttribArray(program.getMPositionHandler());
        GLES20.glEnableVertexAttribArray(program.getMTextureCoordinateHandler());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(program.getMPositionHandler());
        GLES20.glDisableVertexAttribArray(program.getMTextureCoordinateHandler());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
    }

    /**
     * Skips the frame until programs exist. Pass one renders into a temporary framebuffer and
     * texture sized to the output frame. Pass two runs with the saved framebuffer bound and writes
     * into the output frame's texture. The temporary objects are deleted after every frame and
     * their ids reset to 0.
     */
    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext) {
        if (!prepareShaderPrograms()) {
            return;
        }
        // Captured on the first frame only, unless the bound framebuffer was 0, in which case it
        // is read again on each frame.
        if (this.originalFramebuffer[0] == 0) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.originalFramebuffer));
        }

        this.framebuffer[0] = GlHelper.INSTANCE.createFramebuffer();
        this.intermediateTexture[0] = GlHelper.INSTANCE.createTexture(renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);

        FilterShaderProgram[] filterShaderProgramArr2 = this.programs;
        if (filterShaderProgramArr2 == null) {
            return;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer[0]);
        // One viewport serves both passes, because the intermediate texture and the output both
        // have the output frame's size.
        GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        drawPass(renderContext,filterShaderProgramArr2[0],renderContext.inputVideoFrame.texId,this.intermediateTexture[0]);
        // Rebinding the saved framebuffer before pass two means the output texture is attached to
        // it rather than to the temporary framebuffer that is about to be deleted.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.originalFramebuffer[0]);
        drawSliderPass(renderContext,filterShaderProgramArr2[1],this.intermediateTexture[0],this.sliderTextures,renderContext.outputVideoFrame.texId);

        GLES20.glDeleteFramebuffers(1, this.framebuffer, 0);
        GLES20.glDeleteTextures(1,this.intermediateTexture,0);
        // Zeroed ids tell releaseBuffers there is nothing left to delete.
        this.framebuffer[0] = 0;
        this.intermediateTexture[0] = 0;
    }

    /**
     * Deletes a framebuffer and its texture only when the framebuffer id is nonzero. It unbinds
     * them first, then rebinds the saved framebuffer if one was recorded.
     */
    private void releaseBuffers(int[] iArr, int[] iArr2) {
        if (iArr[0] != 0) {
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, iArr, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(1, iArr2, 0);
            if (this.originalFramebuffer[0] != 0) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.originalFramebuffer[0]);
            }
        }
    }

    /**
     * Frees the GL objects owned by this filter and clears the program cache, so a later onRender
     * fetches new programs from the native side.
     */
    @Override
    public void onCleanup() {
        if (debug) {
            Log.d("BaseTexFilter", "清除横三屏效果");
        }
        FilterShaderProgram[] filterShaderProgramArr = this.programs;
        if (filterShaderProgramArr != null) {
            int i = 0;
            int length = filterShaderProgramArr.length;
            while (i < length) {
                FilterShaderProgram filterShaderProgram = filterShaderProgramArr[i];
                i++;
                // Id 0 is skipped because it names no program.
                if (filterShaderProgram.getMProgramId() != 0) {
                    GLES20.glDeleteProgram(filterShaderProgram.getMProgramId());
                }
            }
        }

        releaseBuffers(this.framebuffer, this.intermediateTexture);
        // GL ignores deleting id 0, so after these ids are zeroed a repeated cleanup deletes
        // nothing.
        GLES20.glDeleteTextures(2, this.sliderTextures, 0);
        this.sliderTextures[0] = 0;
        this.sliderTextures[1] = 0;
        this.programs = null;
    }

    /**
     * Has no members; it exists only as the static Companion instance.
     */
    public static final class Companion {
        private Companion() {}
    }
}

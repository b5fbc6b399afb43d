/*
 * Renders one textured quad per frame through a natively created shader program, binding the input
 * frame to texture units 0 and 1 and the LUT texture to unit 2. ensurePrograms builds the programs
 * lazily from onPreloadResources or the first onRender, looking up attribute and sampler locations
 * and loading the LUT image from the folder given to the constructor. onInit must run before any
 * draw, because drawFrame reads the coordinate buffers that onInit fills. onCleanup deletes the
 * programs and the LUT texture and clears both fields, so the next render builds them again.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;
import com.garrilia.story.filter.data.FilterShaderProgram;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import story.presenter.BaseRenderer;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.QuadCoords;

public final class VertigoFilter extends BaseRenderer {

    public static final VertigoFilterCompanion Companion = new VertigoFilterCompanion();
    private static final String TAG = "VertigoFilter";
    private static boolean debugEnabled;
    /**
     * Folder searched for the LUT image; it is null when the no-argument constructor is used and
     * is passed as-is to FileSizeUtils.listImagePaths.
     */
    private final String resParentPath;
    /**
     * Built once by ensurePrograms; null or empty means it has to be built again.
     */
    private FilterShaderProgram[] programs;
    /**
     * Quad positions plus two texture-coordinate sets; drawFrame uses textureBufferReverse for
     * upside-down input frames and textureBufferNormal otherwise.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBufferNormal;
    private FloatBuffer textureBufferReverse;
    /**
     * GL name of the loaded LUT texture, or -1 when none is held; createShaderProgram and
     * onCleanup delete the old texture before replacing or clearing this value.
     */
    private int lutTextureId;

    public VertigoFilter(String resParentPath) {
        this.resParentPath = resParentPath;
        this.lutTextureId = -1;
    }

    public VertigoFilter() {
        this(null);
    }

    static {
        // Loads the native library behind createNativeProgram once, when the class is initialised.
        System.loadLibrary("template-filter");
    }

    /**
     * Returns GL program ids; an empty array makes ensurePrograms report failure.
     */
    private final native int[] createNativeProgram();

    /**
     * A non-empty programs array returns at once; otherwise each native id is wrapped, and the
     * array is stored only after all are built. It returns false, leaving programs unchanged, when
     * native code yields no ids.
     */
    private final boolean ensurePrograms() {
        FilterShaderProgram[] current = this.programs;
        if (current != null && current.length != 0) {
            return true;
        }
        int[] programIds = createNativeProgram();
        if ((programIds.length == 0)) {
            return false;
        }
        FilterShaderProgram[] filterShaderProgramArr = new FilterShaderProgram[programIds.length];
        int length = programIds.length;
        for (int index = 0; index < length; index++) {
            // Each call also reloads the LUT texture, so with several ids the texture loaded by
            // the last call is the one kept.
            filterShaderProgramArr[index] = createShaderProgram(programIds[index]);
        }
        this.programs = filterShaderProgramArr;
        if (debugEnabled) {
            FilterShaderProgram[] preparedPrograms = filterShaderProgramArr;
            if (preparedPrograms != null) {
                int length2 = preparedPrograms.length;
                int i = 0;
                while (i < length2) {
                    FilterShaderProgram program = preparedPrograms[i];
                    i++;
                    Log.d(TAG, " prepareShaderProgram id:" + program.getMProgramId());
                }
            }
        }
        return true;
    }

    /**
     * Looks up attribute and sampler locations for programId, reloads the LUT texture, and binds
     * the samplers to units 0 (input), 1 (last) and 2 (LUT). glUseProgram must come first because
     * glUniform1i writes to the program in use, and that program stays current afterwards.
     */
    private final FilterShaderProgram createShaderProgram(int programId) {
        FilterShaderProgram program = new FilterShaderProgram();
        program.setMPositionHandler(GLES20.glGetAttribLocation(programId, "position"));
        program.setMTextureCoordinateHandler(GLES20.glGetAttribLocation(programId, "inputTextureCoordinate"));
        program.setMImageTextureHandler(GLES20.glGetUniformLocation(programId, "inputImageTexture"));
        program.setMBlurImageTextureHandler(GLES20.glGetUniformLocation(programId, "inputImageTextureLast"));
        program.setMLutTextureHandler(GLES20.glGetUniformLocation(programId, "inputImageTextureLookup"));
        program.setMProgramId(programId);
        if (debugEnabled) {
            Log.d(TAG, "resParentPath:" + this.resParentPath);
        }
        List<String> imgs = FileSizeUtils.listImagePaths(this.resParentPath);
        // With no images listed, lutTextureId keeps its previous value, which may be -1.
        if (imgs != null && !imgs.isEmpty()) {
            String findPath = FileSizeUtils.findFirstImageMatching(imgs, "filter_dynamic_vertigo_lut");
            if (debugEnabled) {
                Log.d(TAG, "findPath:" + findPath);
            }
            // The earlier texture is deleted before its name is overwritten, so it does not stay
            // allocated without a reference.
            if (this.lutTextureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{this.lutTextureId}, 0);
            }
            this.lutTextureId = GlHelper.INSTANCE.loadTexture(findPath, -1);
        }
        GLES20.glUseProgram(program.getMProgramId());
        GLES20.glUniform1i(program.getMImageTextureHandler(), 0);
        GLES20.glUniform1i(program.getMBlurImageTextureHandler(), 1);
        GLES20.glUniform1i(program.getMLutTextureHandler(), 2);
        return program;
    }

    @Override
    public void onInit() {
        // Four bytes per float; direct memory in native byte order is what glVertexAttribPointer
        // reads from client memory. After each put, the position goes back to 0 so GL reads from
        // the first coordinate.
        FloatBuffer allocateDirect = ByteBuffer.allocateDirect(QuadCoords.vertexCoords().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer = allocateDirect;
        allocateDirect.put(QuadCoords.vertexCoords());
        ((Buffer) this.vertexBuffer).position(0);
        FloatBuffer allocateFloatBuffer = ByteBuffer.allocateDirect(QuadCoords.textureCoordsReverse().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBufferReverse = allocateFloatBuffer;
        allocateFloatBuffer.put(QuadCoords.textureCoordsReverse());
        ((Buffer) this.textureBufferReverse).position(0);
        FloatBuffer allocateFloatBuffer2 = ByteBuffer.allocateDirect(QuadCoords.textureCoordsNormal().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBufferNormal = allocateFloatBuffer2;
        allocateFloatBuffer2.put(QuadCoords.textureCoordsNormal());
        ((Buffer) this.textureBufferNormal).position(0);
    }

    @Override
    public void onPreloadResources() {
        // Builds programs before the first frame; the false result is ignored here because
        // onRender tries again.
        ensurePrograms();
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext) {
        // Program creation runs before the null check, so it happens even for a null context; a
        // failed creation skips the frame without drawing.
        if (!ensurePrograms()) {
            return;
        }
        if (renderContext == null) {
            return;
        }
        FilterShaderProgram[] currentPrograms = this.programs;
        if (currentPrograms == null) {
            return;
        }
        // The input frame is bound both as the image and as the "last" texture.
        drawFrame(renderContext, currentPrograms[0], renderContext.inputVideoFrame.texId, renderContext.inputVideoFrame.texId, this.lutTextureId, renderContext.outputVideoFrame.texId);
    }

    /**
     * Draws one pass into textureOutId: attaches it as colour attachment 0 of the framebuffer the
     * caller has bound, clears it to opaque black, binds the three inputs and draws four vertices
     * as a triangle strip.
     */
    private final void drawFrame(NvsCustomVideoFx.RenderContext renderContext, FilterShaderProgram filtersProgram, int textureInId, int textureBlurId, int lutTextureId, int textureOutId) {
        // Program id 0 means no program in GL, so the frame is skipped and the output texture is
        // left untouched.
        if (filtersProgram.getMProgramId() == 0) {
            return;
        }
        // Output filtering is set while the texture is bound on the currently active unit, before
        // it becomes the render target.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureOutId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureOutId, 0);
        GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(filtersProgram.getMProgramId());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureBlurId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTextureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glUniform1i(filtersProgram.getMLutTextureHandler(), 2);
        // Unit 0 is bound last, so TEXTURE0 is the active unit when the method returns.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureInId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        ((Buffer) this.vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(filtersProgram.getMPositionHandler(), 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        // Both coordinate buffers were rewound in onInit and are rewound again here before GL
        // reads them.
        if (renderContext.inputVideoFrame.isUpsideDownTexture) {
            ((Buffer) this.textureBufferReverse).position(0);
            GLES20.glVertexAttribPointer(filtersProgram.getMTextureCoordinateHandler(), 2, GLES20.GL_FLOAT, false, 0, this.textureBufferReverse);
        } else {
            ((Buffer) this.textureBufferNormal).position(0);
            GLES20.glVertexAttribPointer(filtersProgram.getMTextureCoordinateHandler(), 2, GLES20.GL_FLOAT, false, 0, this.textureBufferNormal);
        }
        GLES20.glEnableVertexAttribArray(filtersProgram.getMPositionHandler());
        GLES20.glEnableVertexAttribArray(filtersProgram.getMTextureCoordinateHandler());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The arrays are disabled after the draw, so no enabled attribute keeps pointing at this
        // filter's buffers during later GL work.
        GLES20.glDisableVertexAttribArray(filtersProgram.getMPositionHandler());
        GLES20.glDisableVertexAttribArray(filtersProgram.getMTextureCoordinateHandler());
        // Attaching texture 0 detaches the output from the caller's framebuffer.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
    }

    @Override
    public void onCleanup() {
        // Ids of 0 are skipped; programs is then nulled so ensurePrograms rebuilds it, and
        // lutTextureId goes back to -1 so the same texture is not deleted a second time.
        FilterShaderProgram[] filterShaderProgramArr = this.programs;
        if (filterShaderProgramArr != null) {
            int i = 0;
            int length = filterShaderProgramArr.length;
            while (i < length) {
                FilterShaderProgram program = filterShaderProgramArr[i];
                i++;
                if (program.getMProgramId() != 0) {
                    GLES20.glDeleteProgram(program.getMProgramId());
                }
            }
        }
        this.programs = null;
        if (this.lutTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.lutTextureId}, 0);
            this.lutTextureId = -1;
        }
    }

    /**
     * Empty holder with only a private constructor.
     */
    public static final class VertigoFilterCompanion {
        private VertigoFilterCompanion() {
        }
    }
}

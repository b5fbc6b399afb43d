/*
 * Holds the paper-animation shader, and when activated it uploads the shader's uniforms and binds
 * a paper texture for the pass. Callers set the transform, noise, edge softness, coverage, anim
 * index and texture id through the setters, call createProgram once, and then call onComplete
 * before each draw. It implements OnCompleteListener so a transition's render pass can trigger it.
 * Image paths are listed once from the given directory at construction.
 */
package story.presenter;

import android.opengl.GLES20;
import android.util.Log;

import com.garrilia.story.transition.OnCompleteListener;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PaperAnimProgram implements OnCompleteListener {
    private float coverage;
    private float edgeSoftness;
    private List<String> resourcePaths;
    private PaperAnimShader program;
    private AffineTransform transform = AffineTransform.COMPANION.getIdentity();
    private Color2 noise = new Color2(65324L);
    /**
     * Stays -1 until set. onComplete overwrites it with a newly loaded texture whenever image
     * paths were found.
     */
    private int textureId = -1;
    private int animIndex;

    public PaperAnimProgram(String resParentPath) {
        this.edgeSoftness = 0.3f;
        this.coverage = 0.4f;
        if (TearPaperDebug.isEnabled()) {
            Log.d(TearPaperDebug.getTag(), Intrinsics.stringPlus("resParentPath:", resParentPath));
        }
        // Listed once here; onComplete searches this list on each call.
        this.resourcePaths = FileSizeUtils.listImagePaths(resParentPath);
    }

    /**
     * Maps an anim index to the text passed to findFirstImageMatching. Indices outside 0 to 12
     * take the default branch.
     */
    private final String suffixFor(int index) {
        switch (index) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            case 6:
                return "";
            case 7:
                return "";
            case 8:
                return "";
            case 9:
                return "";
            case 10:
                return "";
            case 11:
                return "";
            case 12:
                return "";
            default:
                return "";
        }
    }

    public final int getAnimIndex() {
        return this.animIndex;
    }

    public final PaperAnimShader getProgram() {
        return this.program;
    }

    public final void setAnimIndex(int animIndex) {
        this.animIndex = animIndex;
    }

    public final void setCoverage(float coverage) {
        this.coverage = coverage;
    }

    public final void setEdgeSoftness(float edgeSoftness) {
        this.edgeSoftness = edgeSoftness;
    }

    public final void setNoise(Color2 noise) {
        Intrinsics.checkNotNullParameter(noise, "<set-?>");
        this.noise = noise;
    }

    public final void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public final void setTransform(AffineTransform transform) {
        Intrinsics.checkNotNullParameter(transform, "<set-?>");
        this.transform = transform;
    }

    /**
     * Replaces any earlier shader object and returns its id, which callers treat as a failure when
     * it is zero.
     */
    public final int createProgram() {
        PaperAnimShader paperAnimShader = new PaperAnimShader();
        this.program = paperAnimShader;
        Intrinsics.checkNotNull(paperAnimShader);
        return paperAnimShader.getProgramId();
    }

    /**
     * Throws through checkNotNull if createProgram has not run.
     */
    public final int getProgramId() {
        PaperAnimShader paperAnimShader = this.program;
        Intrinsics.checkNotNull(paperAnimShader);
        return paperAnimShader.getProgramId();
    }

    @Override
    public void onComplete() {
        PaperAnimShader paperAnimShader = this.program;
        Intrinsics.checkNotNull(paperAnimShader);
        // A zero id means the shader did not build, so nothing is bound or set.
        if (paperAnimShader.getProgramId() == 0) {
            return;
        }
        GLES20.glUseProgram(paperAnimShader.getProgramId());
        float[] matrixArray = this.transform.toFloatArray();
        // The transform and noise are uploaded as float arrays, and the array length is also used
        // as the uniform count.
        GLES20.glUniform1fv(paperAnimShader.getTransformLocation(), matrixArray.length, matrixArray, 0);
        float[] floatArray = this.noise.toFloatArray();
        GLES20.glUniform1fv(paperAnimShader.getNoiseLocation(), floatArray.length, floatArray, 0);
        GLES20.glUniform1f(paperAnimShader.getEdgeSoftnessLocation(), this.edgeSoftness);
        GLES20.glUniform1f(paperAnimShader.getCoverageLocation(), this.coverage);
        List<String> list = this.resourcePaths;
        // When the paths are null or empty, the texture id set by the caller is kept. Otherwise,
        // on every call, a texture is loaded from the path matched for the current anim index and
        // replaces it.
        if (list != null && !list.isEmpty()) {
            String path = FileSizeUtils.findFirstImageMatching(list, suffixFor(getAnimIndex()));
            if (TearPaperDebug.isEnabled()) {
                Log.d(TearPaperDebug.getTag(), Intrinsics.stringPlus("findPath:", path));
            }
            setTextureId(GlHelper.INSTANCE.loadTexture(path, -1));
        }
        // The paperTexture sampler is pointed at unit 2, matching the bind below on 33986, which
        // is GL_TEXTURE2 in OpenGL ES.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(paperAnimShader.getProgramId(), "paperTexture"), 2);
        TextureParams.bindTexture(33986, this.textureId, WrapMode.MIRROR_REPEATE);
    }

    /**
     * Default-argument constructor: when bit 0 of mask is set, the path is replaced with null. The
     * no-arg constructor passes 1.
     */
    public PaperAnimProgram(String resParentPath, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : resParentPath);
    }

    public PaperAnimProgram() {
        this(null, 1, null);
    }
}

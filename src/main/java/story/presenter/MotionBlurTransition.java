/*
 * Supplies a vertical motion-blur transition shader and feeds it the frame size it needs.
 * onProgramReady looks up the inSize uniform once the program is built, and onBeforeDraw uploads
 * the outgoing frame's width and height before each draw, so blur offsets given in pixels become
 * texture-coordinate offsets. onInit sets mirror-repeat wrapping on both inputs because shifted
 * samples reach past the frame edges.
 */
package story.presenter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoTransition;
import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MotionBlurTransition extends ShaderTransition {
    public static final Companion companion = new Companion((DefaultConstructorMarker)null);

    /**
     * Location of the inSize uniform; stays -1 until onProgramReady runs, and OpenGL ignores
     * uniform uploads to location -1.
     */
    private int inSizeLocation = -1;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public MotionBlurTransition() {
        // Worked through the shader: angle 90 makes the blur vertical, with velocity (0, -100)
        // pixels split into 16 steps of 6.25 pixels. Each of the 16 sample pairs at ±k steps
        // weighs (17 − k)/289 and the center sample 17/289; these sum to exactly 1, so brightness
        // is kept. step(0.5, progress) shows the blurred outgoing clip before progress 0.5 and the
        // blurred incoming clip from 0.5 on.
        super("\n        precision lowp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform float progress ;\n        uniform vec2 inSize ;\n        varying highp vec2 inCommingTexCoord;\n        varying highp vec2 outGoingTexCoord;\n        const int numSamplesInput = 16;  //18\n        const float angle = 90.0;\n        const float blurRadius = 100.0;   //30\n        \n        float motionBlurCalculateInfluence(float index, float numSegments) {\n            return (index + 1.0) / (numSegments * (numSegments + 2.0) + 1.0);\n        } \n        \n        vec4 BlurMotion(sampler2D blurTex, float movement , vec2 texCoord, vec2 offsetSegment, float influence)\n        {\n            float cosAngle = cos(radians(angle));\n            float sinAngle = -sin(radians(angle));\n        \n            float moveX = movement * cosAngle ;\n            float moveY = movement * sinAngle;\n            vec2 move = vec2(moveX, moveY);\n            vec2 sourceCoord = move + texCoord; \n        \n            vec4 outColor = vec4(0, 0, 0, 1);\n            outColor +=  texture2D(blurTex, sourceCoord) * influence;\n            vec2 offset = offsetSegment;\n\n            for (int i = numSamplesInput -1 ; i >= 0; --i) \n            {\n                float weight = motionBlurCalculateInfluence(float(i), float(numSamplesInput));\n                vec2 sampleCoord1 = sourceCoord + offset / inSize;\n                vec2 sampleCoord2 = sourceCoord - offset / inSize;\n                \n                outColor += texture2D(blurTex, sampleCoord1) * weight;\n                outColor += texture2D(blurTex, sampleCoord2) * weight;\n                offset += offsetSegment;\n            }\n             return vec4(outColor.rgb ,1.0);\n        }\n        \n    void main()\n    {\n       float cosAngle = cos(radians(angle));\n       float sinAngle = -sin(radians(angle));\n        \n        float velocityX = blurRadius * cosAngle;\n        float velocityY = blurRadius * sinAngle;\n        vec2  velocity = vec2(velocityX, velocityY);\n       \n        vec2  offsetSegment = velocity / vec2(numSamplesInput);\n        vec2  offset = offsetSegment;\n        \n        float influence = motionBlurCalculateInfluence(float(numSamplesInput), float(numSamplesInput));\n        float movement = clamp(0.0 ,0.5, progress);\n        \n       vec4 goColor =  BlurMotion(goingSampler,movement,outGoingTexCoord, offsetSegment,influence);\n       movement = clamp(-0.5 ,0.0, progress - 1.0) ;\n       vec4 inColor = BlurMotion(inComingsampler,movement,inCommingTexCoord,offsetSegment,influence);\n       float inFactor = step(0.5,progress);\n       gl_FragColor = mix(goColor, inColor, inFactor);\n\n    }  \n           ");
    }

    @Override
    public void onInit() {
        super.onInit();
        // Mirror-repeat reflects samples pushed past an edge back into the frame.
        this.setIncomingWrap(WrapMode.MIRROR_REPEATE);
        this.setOutgoingWrap(WrapMode.MIRROR_REPEATE);
        // Logging happens only while the shared debug flag is on.
        if (ShaderTransition.Companion.isDebug()) {
            Log.e("转场", "调用 模糊转场 onInit方法");
        }

    }

    @Override
    public void onBeforeDraw(NvsCustomVideoTransition.RenderContext renderContext) {
        // Throws if renderContext is null, before any GL call is made.
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        super.onBeforeDraw(renderContext);
        // Both clips are blurred with the outgoing frame's size, so they share one pixel scale.
        GLES20.glUniform2f(this.inSizeLocation, renderContext.outGoingVideoFrame.width, renderContext.outGoingVideoFrame.height);
    }

    @Override
    public void onProgramReady(int shaderProgramID) {
        super.onProgramReady(shaderProgramID);
        // The superclass handles the program first; this lookup must precede the first
        // onBeforeDraw, or inSize is never set.
        this.inSizeLocation = GLES20.glGetUniformLocation(shaderProgramID, "inSize");
    }
}

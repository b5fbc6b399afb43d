/*
 * Compiles and links the clock-wipe shaders when constructed, then looks up the width and height
 * uniform locations, which otherwise stay -1. The fragment shader measures each pixel's angle
 * around the texture centre, starting from the direction toward (0.5, 1.0), and mirrors it to 360
 * minus that angle for x above 0.5. Pixels whose angle is below progress times 360 show the
 * incoming sampler; all others show the outgoing one. So the incoming frame is revealed by a sweep
 * that covers the left half first.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class ClockWipeProgram extends ShaderProgram {
    private int widthLocation = -1;

    private int heightLocation = -1;

    public final int getWidthLocation() {
        return this.widthLocation;
    }

    public final int getHeightLocation() {
        return this.heightLocation;
    }

    public ClockWipeProgram() {
        String vertexShader = "\n    attribute highp vec2 posAttr;\n    attribute highp vec2 inCommingTexCoordAttr;\n    varying highp vec2 inCommingTexCoord;\n    attribute highp vec2 outGoingTexCoordAttr;\n    varying highp vec2 outGoingTexCoord;\n    void main()\n    {\n       inCommingTexCoord = inCommingTexCoordAttr;\n       outGoingTexCoord = outGoingTexCoordAttr;\n       gl_Position = vec4(posAttr, 0, 1);\n    }\n        ";
        // Example: at progress 0.25 the threshold is 90 degrees; uv (0.25, 0.5) sits at exactly
        // 90, not below, so it shows the outgoing frame, while uv (0.25, 0.75) sits at 45 and
        // shows the incoming frame.
        String fragmentShader = "\nprecision mediump float;\nuniform sampler2D inComingsampler;\nuniform sampler2D goingSampler;\nvarying highp vec2 inCommingTexCoord;\nvarying highp vec2 outGoingTexCoord;\nuniform int inputWidth;\nuniform int inputHeight;\nuniform int width;\nuniform int height;\n        \n#define uv0 inCommingTexCoord\n#define inputImageTexture goingSampler\n#define inputImageTexture2 inComingsampler\n#define textureWidth float(inputWidth)\n#define textureHeight float(inputHeight)\n\n#define textureCoordinate uv0\n\nuniform highp float progress;\n\nvoid main()\n{\n    vec2 t_screen_size = vec2(1.0,1.0);\n    vec2 t_real_uv = uv0*t_screen_size;\n    vec2 t_center = 0.5*t_screen_size;\n    vec2 v_start = vec2(0.5*t_screen_size.x,1.0)-t_center;\n    vec2 v_end = t_real_uv - t_center;\n    float t_cos_theta = dot(v_start,v_end)/(length(v_start)*length(v_end));\n    float t_theta = degrees(acos(t_cos_theta));\n    if(uv0.x>0.5)\n    {\n        t_theta = 360.0-t_theta;\n    }\n    float t_angle_threshold = progress*360.0;\n    if(t_theta<t_angle_threshold)\n        gl_FragColor = texture2D(inputImageTexture2,uv0);\n    else\n        gl_FragColor = texture2D(inputImageTexture,uv0);\n}\n        ";
        this.setProgramId(this.loadProgram(vertexShader, fragmentShader));
        // Looked up only after linking; glGetUniformLocation returns -1 for a name that is not an
        // active uniform.
        this.widthLocation = GLES20.glGetUniformLocation(this.getProgramId(), "width");
        this.heightLocation = GLES20.glGetUniformLocation(this.getProgramId(), "height");
    }
}

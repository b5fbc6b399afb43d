/*
 * Compiles a twirl-and-zoom transition shader. The vertex shader passes both texture coordinates
 * through unchanged, and the fragment shader rotates pixels around the frame centre. Progress is
 * folded into a ramp that goes from 0 to 1 and back to 0, peaking at 0.5; this ramp is eased and
 * then drives the zoom, the radius and the twirl angle. The outgoing frame is drawn up to progress
 * 0.5 and the incoming frame after it, with the twirl direction reversed between the two halves.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderProgram;

public final class TwirlProgram extends ShaderProgram {
    public TwirlProgram() {
        // Only p3 of the control points has a non-zero y, so the bezier y equals the ramp cubed.
        // For example, progress 0.25 gives ramp 0.5 and eased value 0.125, hence zoom 0.125, an
        // angle of 56.25 degrees and sample coordinates scaled by 1 - 0.0625 about the centre.
        // Rotation is full at the centre and falls linearly to 0 at the radius, which starts at
        // the frame's half-diagonal and grows by up to 55 percent.
        setProgramId(loadProgram("\n    attribute highp vec2 posAttr;\n    attribute highp vec2 inCommingTexCoordAttr;\n    varying highp vec2 inCommingTexCoord;\n    attribute highp vec2 outGoingTexCoordAttr;\n    varying highp vec2 outGoingTexCoord;\n    void main()\n    {\n       inCommingTexCoord = inCommingTexCoordAttr;\n       outGoingTexCoord = outGoingTexCoordAttr;\n       gl_Position = vec4(posAttr, 0, 1);\n    }\n        ", "\nprecision mediump float;\nuniform sampler2D inComingsampler;\nuniform sampler2D goingSampler;\nvarying highp vec2 inCommingTexCoord;\nvarying highp vec2 outGoingTexCoord;\nuniform int inputWidth;\nuniform int inputHeight;\n        \n#define uv0 inCommingTexCoord\n#define inputImageTexture goingSampler\n#define inputImageTexture2 inComingsampler\n#define textureWidth float(inputWidth)\n#define textureHeight float(inputHeight)\n\n#define textureCoordinate uv0\n\nuniform lowp float progress;\n\nvec2 lm_cubic_bezier(vec2 p0, vec2 p1, vec2 p2, vec2 p3,float t)\n{\n    float t_inv = 1.0-t;\n    float t_inv_2 = pow(t_inv,2.0);\n    float t_inv_3 = pow(t_inv,3.0);\n    float t_2 = pow(t,2.0);\n    float t_3 = pow(t,3.0);\n    vec2 p = p0*t_inv_3+3.0*p1*t*t_inv_2+3.0*p2*t_2*t_inv+p3*t_3;\n    return p;\n}\n\nvec4 lm_twirl(sampler2D tex,vec2 uv,vec2 center, float zoom, float radius,float angle)\n{\n    vec2 texSize=vec2(inputWidth,inputHeight);\n    vec2 tc=uv*texSize;\n    tc-=center;\n    float dist=length(tc);\n    if(dist<radius)\n    {\n        float percent=(radius-dist)/radius;\n        float theta = percent*radians(angle);\n        // float percent=1.-pow(dist/radius,2.);\n        // float theta=pow(percent,1.)*angle*8.+angle*.5;\n\n        if(progress<0.5)\n            theta = -theta;\n        float s=sin(theta);\n        float c=cos(theta);\n        \n        tc=vec2(dot(tc,vec2(c,-s)),dot(tc,vec2(s,c)));\n    }\n    tc*=1.0-zoom*.5;\n    tc+=center;\n    tc=tc/texSize;\n    vec4 resultColor=texture2D(tex,tc);\n    return resultColor;\n}\n\nvoid main()\n{\n    vec2 t_screen_size=vec2(inputWidth,inputHeight);\n    vec2 t_real_uv=uv0*t_screen_size;\n    vec2 t_center=.5*t_screen_size;\n    float t_progress = progress*2.0;\n    if(progress>.5)\n    {\n        t_progress = (1.0-progress)*2.0;\n    }\n    vec2 p0 = vec2(0.0);\n    vec2 p3 = vec2(1.0);\n    vec2 p1 = vec2(1, 0);\n    vec2 p2 = vec2(1, 0);\n    t_progress = lm_cubic_bezier(p0,p1,p2,p3,t_progress).y;\n    float zoom = t_progress;\n    float radius = length(t_center)*(1.0+t_progress*0.55);\n    float angle = 450.0*t_progress;\n    if (progress>.5) {\n        gl_FragColor = lm_twirl(inputImageTexture2,uv0,t_center,zoom,radius,angle);\n    } else {\n        gl_FragColor = lm_twirl(inputImageTexture,uv0,t_center,zoom,radius,angle);\n    }\n}\n        "));
    }
}

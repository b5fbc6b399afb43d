/*
 * Defines a shader transition that warps both frames through colour-driven texture-coordinate
 * offsets and blends them with exponential easing. Both frames are sampled at the outgoing
 * coordinates. The going frame's red and green decide where the incoming frame is read, and the
 * incoming frame's colour decides where the going frame is read. Before the final mix, the going
 * side is tinted toward a doubled grey of the darker of the two warped samples.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderTransition;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VoronoiDisplaceTransition extends ShaderTransition {
    public static final Companion Companion = new Companion(null);

    /**
     * displace adds tex.r*(dotDepth-textureDepth)+textureDepth*dotDepth, times strength, to x, and
     * subtracts the same expression built from green from y. Example for the going frame, where
     * dotDepth is 0.33 and textureDepth is 0.7: red 1 moves x by -0.139*strength, and red 0 moves
     * it by +0.231*strength.
     */
    public VoronoiDisplaceTransition() {
        // ease1 is an exponential ease-in-out: 0 at 0, 0.5 at 0.5 and 1 at 1. ease2 is an
        // exponential ease-out: 0 at 0, about 0.969 at 0.5 and 1 at 1. The going frame's warp
        // strength, 1-ease1(progress), fades to 0, while the incoming frame's strength,
        // ease2(progress), rises quickly. The final mix weight is ease1(progress), so progress 0
        // yields the unwarped going pixel and progress 1 yields the incoming side. The grey
        // applies luma weights to the componentwise minimum of both warped samples, then doubles
        // the result.
        super("\n" +
                "        precision highp float;\n" +
                "        uniform sampler2D inComingsampler;\n" +
                "        uniform sampler2D goingSampler;\n" +
                "        uniform lowp float progress;\n" +
                "        varying highp vec2 inCommingTexCoord;\n" +
                "        varying highp vec2 outGoingTexCoord;\n" +
                "        #define uv0 outGoingTexCoord\n" +
                "        \n" +
                "        highp float random(vec2 co)\n" +
                "        {\n" +
                "            highp float a = 12.9898;\n" +
                "            highp float b = 78.233;\n" +
                "            highp float c = 43758.5453;\n" +
                "            highp float dt= dot(co.xy ,vec2(a,b));\n" +
                "            highp float sn= mod(dt,3.14);\n" +
                "            return fract(sin(sn) * c);\n" +
                "        }\n" +
                "        float voronoi( in vec2 x ) {\n" +
                "            vec2 p = floor( x );\n" +
                "            vec2 f = fract( x );\n" +
                "            float res = 8.0;\n" +
                "            for( float j=-1.; j<=1.; j++ )\n" +
                "            for( float i=-1.; i<=1.; i++ ) {\n" +
                "                vec2  b = vec2( i, j );\n" +
                "                vec2  r = b - f + random( p + b );\n" +
                "                float d = dot( r, r );\n" +
                "                res = min( res, d );\n" +
                "            }\n" +
                "            return sqrt( res );\n" +
                "        }\n" +
                "\n" +
                "        vec2 displace(vec4 tex, vec2 texCoord, float dotDepth, float textureDepth, float strength) {\n" +
                "            float b = voronoi(.003 * texCoord + 2.0);\n" +
                "            float g = voronoi(0.2 * texCoord);\n" +
                "            float r = voronoi(texCoord - 1.0);\n" +
                "            vec4 dt = tex * 1.0;\n" +
                "            vec4 dis = dt * dotDepth + 1.0 - tex * textureDepth;\n" +
                "        \n" +
                "            dis.x = dis.x - 1.0 + textureDepth*dotDepth;\n" +
                "            dis.y = dis.y - 1.0 + textureDepth*dotDepth;\n" +
                "            dis.x *= strength;\n" +
                "            dis.y *= strength;\n" +
                "            vec2 res_uv = texCoord ;\n" +
                "            res_uv.x = res_uv.x + dis.x - 0.0;\n" +
                "            res_uv.y = res_uv.y - dis.y;\n" +
                "            return res_uv;\n" +
                "        }\n" +
                "\n" +
                "        float ease1(float t) {\n" +
                "          return t == 0.0 || t == 1.0\n" +
                "            ? t\n" +
                "            : t < 0.5\n" +
                "              ? +0.5 * pow(2.0, (20.0 * t) - 10.0)\n" +
                "              : -0.5 * pow(2.0, 10.0 - (t * 20.0)) + 1.0;\n" +
                "        }\n" +
                "        \n" +
                "        float ease2(float t) {\n" +
                "          return t == 1.0 ? t : 1.0 - pow(2.0, -10.0 * t);\n" +
                "        }\n" +
                "        \n" +
                "        void main()\n" +
                "        {\n" +
                "          vec2 p = uv0;\n" +
                "          vec4 color1 = texture2D(goingSampler, p);\n" +
                "          vec4 color2 = texture2D(inComingsampler, p);\n" +
                "          vec2 disp = displace(color1, p, 0.33, 0.7, 1.0-ease1(progress));\n" +
                "          vec2 disp2 = displace(color2, p, 0.33, 0.5, ease2(progress));\n" +
                "          vec4 dColor1 = texture2D(inComingsampler, disp);\n" +
                "          vec4 dColor2 = texture2D(goingSampler, disp2);\n" +
                "          float val = ease1(progress);\n" +
                "          vec3 gray = vec3(dot(min(dColor2, dColor1).rgb, vec3(0.299, 0.587, 0.114)));\n" +
                "          dColor2 = vec4(gray, 1.0);\n" +
                "          dColor2 *= 2.0;\n" +
                "          color1 = mix(color1, dColor2, smoothstep(0.0, 0.5, progress));\n" +
                "          color2 = mix(color2, dColor1, smoothstep(1.0, 0.5, progress));\n" +
                "          gl_FragColor = mix(color1, color2, val);\n" +
                "        }\n" +
                "        ");
    }

    /**
     * Has no members. The static field holds the only instance, created with a null marker.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

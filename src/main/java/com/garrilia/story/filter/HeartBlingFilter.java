/*
 * Draws heart sparkles at points found in each video frame. Each frame, applyUniforms uploads the
 * size and rotation values and binds the heart texture to unit 1. It then calls buildCornerData,
 * which reads the input texture back through a framebuffer (readMask), asks the detector for
 * rectangles, and fits them into ten slots through assignParticle, preferring rectangles that
 * overlap the previous frame's slots. The filled slots are flattened into x, y, quality triples
 * and uploaded as cornersFloat and cornerCount, and the fragment shader stamps a rotated,
 * centre-magnified heart around each point with a screen blend. initUniformLocations must run
 * before applyUniforms so that the locations and the heart texture exist, and resetLocations
 * clears the locations and deletes the framebuffer.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import story.presenter.TemplateFilter;
import story.presenter.TextureParams;
import story.presenter.Vec2;
import story.presenter.WrapMode;

/**
 * Keeps state across frames in particles, scaledSize and framebuffer, so the corners chosen for
 * one frame depend on earlier frames drawn by the same instance.
 */
public final class HeartBlingFilter extends TemplateFilter {

    /**
     * Shared holder with no members of its own.
     */
    public static final Companion COMPANION = new Companion(null);
    /**
     * Directory that initUniformLocations searches for the heart image; it is null when the
     * no-argument constructor is used.
     */
    private final String resParentPath;
    /**
     * Uniform locations stay -1 until initUniformLocations looks them up, and GL ignores uploads
     * to location -1.
     */
    private int sizeIntensityLocation = -1;
    private int rotateIntensityLocation = -1;

    private int heartTextureLocation = -1;
    /**
     * Holds the read-back framebuffer name, where 0 means none exists yet; readMask creates it on
     * first use.
     */
    private final int[] framebuffer = new int[1];
    private int cornersFloatLocation = -1;
    private int cornerCountLocation = -1;

    /**
     * Scales the shader's sparkle half-size: at 0.5, a corner with quality 0 covers 50 × 1 × 0.5 =
     * 25 pixels on each side of its centre.
     */
    private float sizeIntensity = 0.5f;

    /**
     * Fraction of a full turn, since the shader rotates the heart by 360 × this value degrees:
     * 0.25 gives 90 degrees. It defaults to 0, which means no rotation.
     */
    private float rotateIntensity;
    /**
     * Stays -1 until initUniformLocations loads the heart image, and it stays -1 if no image list
     * is found.
     */
    private int heartTextureId = -1;
    /**
     * Number of slots that assignParticle may scan and fill; it indexes the ten-slot array, so it
     * must stay within 0..10.
     */
    private int cornerCount = 6;

    /**
     * Provides toMask and findRects, which turn the read-back pixels into a mask and then into
     * candidate rectangles.
     */
    private SparkleRegionFinder detector = new SparkleRegionFinder();

    /**
     * Slots kept from the previous frame; each new rectangle is tested against them for overlap,
     * and buildCornerData replaces them at its end.
     */
    private FilterParams[] particles = new FilterParams[0];
    /**
     * Sentinel with two roles. As the starting best step it means no candidate slot is held, and
     * as an old slot's step it marks a corner already matched this frame.
     */
    private int emptySlot = 100000000;
    /**
     * Size of the detection mask, computed on the first applyUniforms call from that frame's size
     * and reused afterwards.
     */
    private Vec2 scaledSize;
    /**
     * Corner data from the last buildCornerData call, three floats per corner; it is null when the
     * detector returned no rectangle array.
     */
    private Float[] floats;

    public HeartBlingFilter(String resParentPath) {
        this.resParentPath = resParentPath;
    }

    /**
     * Default-argument bridge: when bit 0 of mask is set, resParentPath is replaced by null
     * whatever was passed.
     */
    public HeartBlingFilter(String resParentPath, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : resParentPath);
    }

    /**
     * Goes through the bridge with mask 1, so resParentPath ends up null.
     */
    public HeartBlingFilter() {
        this(null, 1, null);
    }

    /**
     * Location of the cornersFloat array uniform, which applyUniforms uses to upload the corner
     * data.
     */
    public final int getCornersFloatLocation() {
        return cornersFloatLocation;
    }

    /**
     * Returns the cornerCount uniform location, which applyUniforms uses to upload the count; the
     * method does no other work.
     */
    public final int ensureProgram() {
        return cornerCountLocation;
    }

    /**
     * Takes effect on the next applyUniforms call, which uploads it.
     */
    public final void setSizeIntensity(float sizeIntensity) {
        this.sizeIntensity = sizeIntensity;
    }

    public final void setRotateIntensity(float rotateIntensity) {
        this.rotateIntensity = rotateIntensity;
    }

    /**
     * initUniformLocations overwrites this value whenever it finds and loads an image.
     */
    public final void setHeartTextureId(int heartTextureId) {
        this.heartTextureId = heartTextureId;
    }

    /**
     * assignParticle reads this value on every placement, and it bounds both of that method's slot
     * scans.
     */
    public final void setCornerCount(int cornerCount) {
        this.cornerCount = cornerCount;
    }

    /**
     * Replaced on every applyUniforms call once a scaled size exists.
     */
    public final void setFloats(Float[] fArr) {
        floats = fArr;
    }

    /**
     * Pass-through vertex shader plus sparkle fragment shader. Pixels outside every corner box
     * keep the source colour, and pixels inside at least one box get alpha 1.
     */
    @Override
    protected int createProgram() {
        // The fragment shader unpacks cornersFloat in triples (x, y, quality) for up to ten
        // corners. For each corner below cornerCount it tests the pixel against a box of half-size
        // 50 × (1 + 1.75 × quality) × sizeIntensity; with quality 1.5 and sizeIntensity 0.5 that
        // is 50 × 3.625 × 0.5 = 90.6 pixels. Inside the box the heart UV is flipped vertically and
        // pulled toward the centre (weight 0.6 at the centre, 1 at distance 0.8), then rotated.
        // Finally it is screen-blended at full opacity, with the heart colour scaled by 1.5.
        return compileProgram(("\nattribute highp vec2 position;\n" +
                "attribute highp vec2 inputTextureCoordinate;\n" +
                "varying highp vec2 uv0;\n" +
                "void main()\n" +
                "{\n" +
                "    uv0 = inputTextureCoordinate.xy;\n" +
                "    gl_Position = vec4(position, 0, 1);\n" +
                "}  \n" +
                "        "), ("\n" +
                "precision mediump float;\n" +
                "uniform sampler2D inputTexture;\n" +
                "\n" +
                "uniform float textureWidth;\n" +
                "uniform float textureHeight;\n" +
                "\n" +
                "uniform float sizeIntensity;\n" +
                "uniform float rotateIntensity;\n" +
                "\n" +
                "uniform sampler2D heartTexture;\n" +
                "\n" +
                "uniform float cornersFloat[30];\n" +
                "uniform int cornerCount;\n" +
                "\n" +
                "varying highp vec2 uv0;\n" +
                "#define textureCoordinate uv0\n" +
                "#define inputImageTexture inputTexture\n" +
                "#define inputImageTexture2 inputTexture\n" +
                "#define inputWidth textureWidth\n" +
                "#define inputHeight textureHeight\n" +
                "\n" +
                "struct KiraCorner {\n" +
                "    float posX;\n" +
                "    float posY;\n" +
                "    float quality;\n" +
                "};\n" +
                "\n" +
                "// screen\n" +
                "float blendScreen(float base, float blend) {\n" +
                "    return 1.0-((1.0-base)*(1.0-blend * 1.5));\n" +
                "}\n" +
                "\n" +
                "vec3 blendScreen(vec3 base, vec3 blend) {\n" +
                "    return vec3(blendScreen(base.r,blend.r),blendScreen(base.g,blend.g),blendScreen(base.b,blend.b));\n" +
                "}\n" +
                "\n" +
                "vec3 blendFunc(vec3 base, vec3 blend, float opacity) {\n" +
                "    return (blendScreen(base, blend) * opacity + base * (1.0 - opacity));\n" +
                "}\n" +
                "\n" +
                "vec2 enlargeFun(vec2 curCoord,vec2 circleCenter,float radius,float intensity)\n" +
                "{\n" +
                "    float currentDistance = distance(curCoord,circleCenter);\n" +
                "    //if (currentDistance<=radius)\n" +
                "    {\n" +
                "        float weight = currentDistance/radius;\n" +
                "        weight = 1.0-intensity*(1.0-weight*weight);\n" +
                "        weight = clamp(weight,0.0,1.0);\n" +
                "        curCoord = circleCenter+(curCoord-circleCenter)*weight;\n" +
                "    }\n" +
                "    return curCoord;\n" +
                "}\n" +
                "\n" +
                "vec2 rot(float angle, vec2 uv)\n" +
                "{\n" +
                "    float theta = angle * 3.1415926 / 180.;\n" +
                "    mat2 r = mat2(cos(theta), -sin(theta), sin(theta), cos(theta));\n" +
                "    return uv * r;\n" +
                "}\n" +
                "\n" +
                "KiraCorner corners[10];\n" +
                "\n" +
                "void getCorners() {\n" +
                "    if (cornerCount > 0) {\n" +
                "        corners[0].posX = cornersFloat[0];\n" +
                "        corners[0].posY = cornersFloat[1];\n" +
                "        corners[0].quality = cornersFloat[2];\n" +
                "    }\n" +
                "    \n" +
                "    if (cornerCount > 1) {\n" +
                "        corners[1].posX = cornersFloat[3];\n" +
                "        corners[1].posY = cornersFloat[4];\n" +
                "        corners[1].quality = cornersFloat[5];\n" +
                "    }\n" +
                "    \n" +
                "    if (cornerCount > 2) {\n" +
                "        corners[2].posX = cornersFloat[6];\n" +
                "        corners[2].posY = cornersFloat[7];\n" +
                "        corners[2].quality = cornersFloat[8];\n" +
                "    }\n" +
                "    \n" +
                "    if (cornerCount > 3) {\n" +
                "        corners[3].posX = cornersFloat[9];\n" +
                "        corners[3].posY = cornersFloat[10];\n" +
                "        corners[3].quality = cornersFloat[11];\n" +
                "    }\n" +
                "    \n" +
                "    if (cornerCount > 4) {\n" +
                "        corners[4].posX = cornersFloat[12];\n" +
                "        corners[4].posY = cornersFloat[13];\n" +
                "        corners[4].quality = cornersFloat[14];\n" +
                "    }\n" +
                "    \n" +
                "    if (cornerCount > 5) {\n" +
                "        corners[5].posX = cornersFloat[15];\n" +
                "        corners[5].posY = cornersFloat[16];\n" +
                "        corners[5].quality = cornersFloat[17];\n" +
                "    }\n" +
                "    \n" +
                "    if (cornerCount > 6) {\n" +
                "        corners[6].posX = cornersFloat[18];\n" +
                "        corners[6].posY = cornersFloat[19];\n" +
                "        corners[6].quality = cornersFloat[20];\n" +
                "    }\n" +
                "    \n" +
                "    if (cornerCount > 7) {\n" +
                "        corners[7].posX = cornersFloat[21];\n" +
                "        corners[7].posY = cornersFloat[22];\n" +
                "        corners[7].quality = cornersFloat[23];\n" +
                "    }\n" +
                "    \n" +
                "    if (cornerCount > 8) {\n" +
                "        corners[8].posX = cornersFloat[24];\n" +
                "        corners[8].posY = cornersFloat[25];\n" +
                "        corners[8].quality = cornersFloat[26];\n" +
                "    }\n" +
                "    \n" +
                "    if (cornerCount > 9) {\n" +
                "        corners[9].posX = cornersFloat[27];\n" +
                "        corners[9].posY = cornersFloat[28];\n" +
                "        corners[9].quality = cornersFloat[29];\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    getCorners();\n" +
                "    vec4 coooo = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                "    vec4 srcColor = texture2D(inputTexture,uv0);\n" +
                "    vec4 resultColor = srcColor;\n" +
                "    vec4 resultColorTmp = srcColor;\n" +
                "    vec2 baseTextureSize = vec2(inputWidth,inputHeight);\n" +
                "    vec2 real_pos = uv0*baseTextureSize;\n" +
                "    \n" +
                "    int i = 0;\n" +
                "    if (i < cornerCount) {\n" +
                "        KiraCorner corner = corners[0];\n" +
                "\n" +
                "        vec2 real_corner_pos = vec2(corner.posX, corner.posY);\n" +
                "        vec2 bling_size = vec2(50.0,50.0)*(1.0+corner.quality*1.75) * sizeIntensity;   // radius, real size of bling\n" +
                "        vec2 left_bottom_pos = real_corner_pos - bling_size;\n" +
                "        vec2 right_up_pos = real_corner_pos+bling_size;\n" +
                "        \n" +
                "        if(all(lessThan(left_bottom_pos,real_pos))&&all((lessThan(real_pos,right_up_pos))))\n" +
                "        {\n" +
                "            vec2 sucai_uv = real_pos - left_bottom_pos;\n" +
                "            sucai_uv = sucai_uv/(bling_size*2.0+1.0);\n" +
                "            sucai_uv = vec2(sucai_uv.x,1.0-sucai_uv.y);\n" +
                "            sucai_uv = enlargeFun(sucai_uv,vec2(0.5,0.5),0.8,0.4);\n" +
                "            sucai_uv = rot(360. * rotateIntensity, sucai_uv - .5) + .5;\n" +
                "            vec4 sucaiColor = texture2D(heartTexture,sucai_uv);\n" +
                "            resultColor=vec4(blendFunc(resultColor.rgb,sucaiColor.rgb,1.0),1.);\n" +
                "        }\n" +
                "        i = i + 1;\n" +
                "    }\n" +
                "    \n" +
                "    if (i < cornerCount) {\n" +
                "        KiraCorner corner = corners[1];\n" +
                "\n" +
                "        vec2 real_corner_pos = vec2(corner.posX, corner.posY);\n" +
                "        vec2 bling_size = vec2(50.0,50.0)*(1.0+corner.quality*1.75) * sizeIntensity;   // radius, real size of bling\n" +
                "        vec2 left_bottom_pos = real_corner_pos - bling_size;\n" +
                "        vec2 right_up_pos = real_corner_pos+bling_size;\n" +
                "        \n" +
                "        if(all(lessThan(left_bottom_pos,real_pos))&&all((lessThan(real_pos,right_up_pos))))\n" +
                "        {\n" +
                "            vec2 sucai_uv = real_pos - left_bottom_pos;\n" +
                "            sucai_uv = sucai_uv/(bling_size*2.0+1.0);\n" +
                "            sucai_uv = vec2(sucai_uv.x,1.0-sucai_uv.y);\n" +
                "            sucai_uv = enlargeFun(sucai_uv,vec2(0.5,0.5),0.8,0.4);\n" +
                "            sucai_uv = rot(360. * rotateIntensity, sucai_uv - .5) + .5;\n" +
                "            vec4 sucaiColor = texture2D(heartTexture,sucai_uv);\n" +
                "            resultColor=vec4(blendFunc(resultColor.rgb,sucaiColor.rgb,1.0),1.);\n" +
                "        }\n" +
                "        i = i + 1;\n" +
                "    }\n" +
                "    \n" +
                "    if (i < cornerCount) {\n" +
                "        KiraCorner corner = corners[2];\n" +
                "\n" +
                "        vec2 real_corner_pos = vec2(corner.posX, corner.posY);\n" +
                "        vec2 bling_size = vec2(50.0,50.0)*(1.0+corner.quality*1.75) * sizeIntensity;   // radius, real size of bling\n" +
                "        vec2 left_bottom_pos = real_corner_pos - bling_size;\n" +
                "        vec2 right_up_pos = real_corner_pos+bling_size;\n" +
                "\n" +
                "        if(all(lessThan(left_bottom_pos,real_pos))&&all((lessThan(real_pos,right_up_pos))))\n" +
                "        {\n" +
                "            vec2 sucai_uv = real_pos - left_bottom_pos;\n" +
                "            sucai_uv = sucai_uv/(bling_size*2.0+1.0);\n" +
                "            sucai_uv = vec2(sucai_uv.x,1.0-sucai_uv.y);\n" +
                "            sucai_uv = enlargeFun(sucai_uv,vec2(0.5,0.5),0.8,0.4);\n" +
                "            sucai_uv = rot(360. * rotateIntensity, sucai_uv - .5) + .5;\n" +
                "            vec4 sucaiColor = texture2D(heartTexture,sucai_uv);\n" +
                "            resultColor=vec4(blendFunc(resultColor.rgb,sucaiColor.rgb,1.0),1.);\n" +
                "        }\n" +
                "        i = i + 1;\n" +
                "    }\n" +
                "    \n" +
                "    if (i < cornerCount) {\n" +
                "        KiraCorner corner = corners[3];\n" +
                "        \n" +
                "        vec2 real_corner_pos = vec2(corner.posX, corner.posY);\n" +
                "        vec2 bling_size = vec2(50.0,50.0)*(1.0+corner.quality*1.75) * sizeIntensity;   // radius, real size of bling\n" +
                "        vec2 left_bottom_pos = real_corner_pos - bling_size;\n" +
                "        vec2 right_up_pos = real_corner_pos+bling_size;\n" +
                "        \n" +
                "        if(all(lessThan(left_bottom_pos,real_pos))&&all((lessThan(real_pos,right_up_pos))))\n" +
                "        {\n" +
                "            vec2 sucai_uv = real_pos - left_bottom_pos;\n" +
                "            sucai_uv = sucai_uv/(bling_size*2.0+1.0);\n" +
                "            sucai_uv = vec2(sucai_uv.x,1.0-sucai_uv.y);\n" +
                "            sucai_uv = enlargeFun(sucai_uv,vec2(0.5,0.5),0.8,0.4);\n" +
                "            sucai_uv = rot(360. * rotateIntensity, sucai_uv - .5) + .5;\n" +
                "            vec4 sucaiColor = texture2D(heartTexture,sucai_uv);\n" +
                "            resultColor=vec4(blendFunc(resultColor.rgb,sucaiColor.rgb,1.0),1.);\n" +
                "        }\n" +
                "        i = i + 1;\n" +
                "    }\n" +
                "    \n" +
                "    if (i < cornerCount) {\n" +
                "        KiraCorner corner = corners[4];\n" +
                "        \n" +
                "        vec2 real_corner_pos = vec2(corner.posX, corner.posY);\n" +
                "        vec2 bling_size = vec2(50.0,50.0)*(1.0+corner.quality*1.75) * sizeIntensity;   // radius, real size of bling\n" +
                "        vec2 left_bottom_pos = real_corner_pos - bling_size;\n" +
                "        vec2 right_up_pos = real_corner_pos+bling_size;\n" +
                "        \n" +
                "        if(all(lessThan(left_bottom_pos,real_pos))&&all((lessThan(real_pos,right_up_pos))))\n" +
                "        {\n" +
                "            vec2 sucai_uv = real_pos - left_bottom_pos;\n" +
                "            sucai_uv = sucai_uv/(bling_size*2.0+1.0);\n" +
                "            sucai_uv = vec2(sucai_uv.x,1.0-sucai_uv.y);\n" +
                "            sucai_uv = enlargeFun(sucai_uv,vec2(0.5,0.5),0.8,0.4);\n" +
                "            sucai_uv = rot(360. * rotateIntensity, sucai_uv - .5) + .5;\n" +
                "            vec4 sucaiColor = texture2D(heartTexture,sucai_uv);\n" +
                "            resultColor=vec4(blendFunc(resultColor.rgb,sucaiColor.rgb,1.0),1.);\n" +
                "        }\n" +
                "        i = i + 1;\n" +
                "    }\n" +
                "    \n" +
                "    if (i < cornerCount) {\n" +
                "        KiraCorner corner = corners[5];\n" +
                "\n" +
                "        vec2 real_corner_pos = vec2(corner.posX, corner.posY);\n" +
                "        vec2 bling_size = vec2(50.0,50.0)*(1.0+corner.quality*1.75) * sizeIntensity;   // radius, real size of bling\n" +
                "        vec2 left_bottom_pos = real_corner_pos - bling_size;\n" +
                "        vec2 right_up_pos = real_corner_pos+bling_size;\n" +
                "\n" +
                "        if(all(lessThan(left_bottom_pos,real_pos))&&all((lessThan(real_pos,right_up_pos))))\n" +
                "        {\n" +
                "            vec2 sucai_uv = real_pos - left_bottom_pos;\n" +
                "            sucai_uv = sucai_uv/(bling_size*2.0+1.0);\n" +
                "            sucai_uv = vec2(sucai_uv.x,1.0-sucai_uv.y);\n" +
                "            sucai_uv = enlargeFun(sucai_uv,vec2(0.5,0.5),0.8,0.4);\n" +
                "            sucai_uv = rot(360. * rotateIntensity, sucai_uv - .5) + .5;\n" +
                "            vec4 sucaiColor = texture2D(heartTexture,sucai_uv);\n" +
                "            resultColor=vec4(blendFunc(resultColor.rgb,sucaiColor.rgb,1.0),1.);\n" +
                "        }\n" +
                "        i = i + 1;\n" +
                "    }\n" +
                "    \n" +
                "    if (i < cornerCount) {\n" +
                "        KiraCorner corner = corners[6];\n" +
                "\n" +
                "        vec2 real_corner_pos = vec2(corner.posX, corner.posY);\n" +
                "        vec2 bling_size = vec2(50.0,50.0)*(1.0+corner.quality*1.75) * sizeIntensity;   // radius, real size of bling\n" +
                "        vec2 left_bottom_pos = real_corner_pos - bling_size;\n" +
                "        vec2 right_up_pos = real_corner_pos+bling_size;\n" +
                "\n" +
                "        if(all(lessThan(left_bottom_pos,real_pos))&&all((lessThan(real_pos,right_up_pos))))\n" +
                "        {\n" +
                "            vec2 sucai_uv = real_pos - left_bottom_pos;\n" +
                "            sucai_uv = sucai_uv/(bling_size*2.0+1.0);\n" +
                "            sucai_uv = vec2(sucai_uv.x,1.0-sucai_uv.y);\n" +
                "            sucai_uv = enlargeFun(sucai_uv,vec2(0.5,0.5),0.8,0.4);\n" +
                "            sucai_uv = rot(360. * rotateIntensity, sucai_uv - .5) + .5;\n" +
                "            vec4 sucaiColor = texture2D(heartTexture,sucai_uv);\n" +
                "            resultColor=vec4(blendFunc(resultColor.rgb,sucaiColor.rgb,1.0),1.);\n" +
                "        }\n" +
                "        i = i + 1;\n" +
                "    }\n" +
                "    \n" +
                "    if (i < cornerCount) {\n" +
                "        KiraCorner corner = corners[7];\n" +
                "\n" +
                "        vec2 real_corner_pos = vec2(corner.posX, corner.posY);\n" +
                "        vec2 bling_size = vec2(50.0,50.0)*(1.0+corner.quality*1.75) * sizeIntensity;   // radius, real size of bling\n" +
                "        vec2 left_bottom_pos = real_corner_pos - bling_size;\n" +
                "        vec2 right_up_pos = real_corner_pos+bling_size;\n" +
                "        \n" +
                "        if(all(lessThan(left_bottom_pos,real_pos))&&all((lessThan(real_pos,right_up_pos))))\n" +
                "        {\n" +
                "            vec2 sucai_uv = real_pos - left_bottom_pos;\n" +
                "            sucai_uv = sucai_uv/(bling_size*2.0+1.0);\n" +
                "            sucai_uv = vec2(sucai_uv.x,1.0-sucai_uv.y);\n" +
                "            sucai_uv = enlargeFun(sucai_uv,vec2(0.5,0.5),0.8,0.4);\n" +
                "            sucai_uv = rot(360. * rotateIntensity, sucai_uv - .5) + .5;\n" +
                "            vec4 sucaiColor = texture2D(heartTexture,sucai_uv);\n" +
                "            resultColor=vec4(blendFunc(resultColor.rgb,sucaiColor.rgb,1.0),1.);\n" +
                "        }\n" +
                "        i = i + 1;\n" +
                "    }\n" +
                "    \n" +
                "    if (i < cornerCount) {\n" +
                "        KiraCorner corner = corners[8];\n" +
                "\n" +
                "        vec2 real_corner_pos = vec2(corner.posX, corner.posY);\n" +
                "        vec2 bling_size = vec2(50.0,50.0)*(1.0+corner.quality*1.75) * sizeIntensity;   // radius, real size of bling\n" +
                "        vec2 left_bottom_pos = real_corner_pos - bling_size;\n" +
                "        vec2 right_up_pos = real_corner_pos+bling_size;\n" +
                "\n" +
                "        if(all(lessThan(left_bottom_pos,real_pos))&&all((lessThan(real_pos,right_up_pos))))\n" +
                "        {\n" +
                "            vec2 sucai_uv = real_pos - left_bottom_pos;\n" +
                "            sucai_uv = sucai_uv/(bling_size*2.0+1.0);\n" +
                "            sucai_uv = vec2(sucai_uv.x,1.0-sucai_uv.y);\n" +
                "            sucai_uv = enlargeFun(sucai_uv,vec2(0.5,0.5),0.8,0.4);\n" +
                "            sucai_uv = rot(360. * rotateIntensity, sucai_uv - .5) + .5;\n" +
                "            vec4 sucaiColor = texture2D(heartTexture,sucai_uv);\n" +
                "            resultColor=vec4(blendFunc(resultColor.rgb,sucaiColor.rgb,1.0),1.);\n" +
                "        }\n" +
                "        i = i + 1;\n" +
                "    }\n" +
                "    \n" +
                "    if (i < cornerCount) {\n" +
                "        KiraCorner corner = corners[9];\n" +
                "        \n" +
                "        vec2 real_corner_pos = vec2(corner.posX, corner.posY);\n" +
                "        vec2 bling_size = vec2(50.0,50.0)*(1.0+corner.quality*1.75) * sizeIntensity;   // radius, real size of bling\n" +
                "        vec2 left_bottom_pos = real_corner_pos - bling_size;\n" +
                "        vec2 right_up_pos = real_corner_pos+bling_size;\n" +
                "        \n" +
                "        if(all(lessThan(left_bottom_pos,real_pos))&&all((lessThan(real_pos,right_up_pos))))\n" +
                "        {\n" +
                "            vec2 sucai_uv = real_pos - left_bottom_pos;\n" +
                "            sucai_uv = sucai_uv/(bling_size*2.0+1.0);\n" +
                "            sucai_uv = vec2(sucai_uv.x,1.0-sucai_uv.y);\n" +
                "            sucai_uv = enlargeFun(sucai_uv,vec2(0.5,0.5),0.8,0.4);\n" +
                "            sucai_uv = rot(360. * rotateIntensity, sucai_uv - .5) + .5;\n" +
                "            vec4 sucaiColor = texture2D(heartTexture,sucai_uv);\n" +
                "            resultColor=vec4(blendFunc(resultColor.rgb,sucaiColor.rgb,1.0),1.);\n" +
                "        }\n" +
                "        i = i + 1;\n" +
                "    }\n" +
                "    \n" +
                "    gl_FragColor = resultColor;\n" +
                "}\n" +
                "\n" +
                "\n" +
                "        "));
    }

    /**
     * Shrinks the shorter side to a divisor of itself no larger than 180 and scales the longer
     * side by the same ratio; sides of 180 or less are left unchanged. It starts at 180 and, while
     * that does not divide the side, tries side / factor for the next integer factor. For a side
     * of 1000 it tries 180, 166 and 142, then stops at 125 with factor 8. Square frames take the
     * width branch.
     */
    public final Vec2 computeScaledSize(int width, int height) {
        int iterationBody;
        Vec2 scaledSize = new Vec2(width, height);

        // 如果宽度大于高度
        if (width > height) {
            // 如果高度大于180，则将高度缩放到180以下
            iterationBody = 180;
            // The search always ends, at the latest when factor reaches height, because height /
            // height = 1 divides anything.
            if (height > iterationBody) {
                int factor = (int) (height / iterationBody);
                int scaledHeight = iterationBody;

                // 找到能整除高度的缩放值
                while (height % scaledHeight != 0) {
                    scaledHeight = height / ++factor;
                }

                scaledSize.setY(scaledHeight);
                // The longer side is computed in floating point and may be fractional, and
                // readMask later truncates it to an int. For 1920 × 1080, 180 divides 1080 at
                // once, so the result is 320 × 180.
                scaledSize.setX((float) width / height * (double) scaledHeight);
            }
        } else {
            iterationBody = 180;

            // 如果宽度大于180，则将宽度缩放到180以下
            if (width > iterationBody) {
                // Same search on the width for portrait and square frames: 720 × 1280 keeps width
                // 180 because 720 % 180 is 0, which gives a height of 320.
                int factor = (int) (width / iterationBody);
                int scaledWidth = iterationBody;

                // 找到能整除宽度的缩放值
                while (width % scaledWidth != 0) {
                    scaledWidth = width / ++factor;
                }

                scaledSize.setX(scaledWidth);
                scaledSize.setY((float) height / width * (double) scaledWidth);
            }
        }

        return scaledSize;
    }


    /**
     * Looks up the five filter uniforms after the base class's own lookups, then loads the heart
     * image found under resParentPath as a GL texture.
     */
    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        sizeIntensityLocation = GLES20.glGetUniformLocation(program, "sizeIntensity");
        rotateIntensityLocation = GLES20.glGetUniformLocation(program, "rotateIntensity");
        heartTextureLocation = GLES20.glGetUniformLocation(program, "heartTexture");
        cornersFloatLocation = GLES20.glGetUniformLocation(program, "cornersFloat");
        cornerCountLocation = GLES20.glGetUniformLocation(program, "cornerCount");
        if (TemplateFilter.COMPANION.isDebugEnabled()) {
            Log.d("BaseRender", Intrinsics.stringPlus("resParentPath:", resParentPath));
        }
        // A null or empty list skips loading, so heartTextureId keeps its earlier value (-1 unless
        // it was set).
        List<String> listImagePaths = FileSizeUtils.listImagePaths(resParentPath);
        if (!(listImagePaths == null || listImagePaths.isEmpty())) {
            // Takes the first listed path that matches "suc_4"; FileSizeUtils decides how a match
            // is made.
            String findPath = FileSizeUtils.findFirstImageMatching(listImagePaths, "suc_4");
            if (TemplateFilter.COMPANION.isDebugEnabled()) {
                Log.d("BaseRender", Intrinsics.stringPlus("findPath:", findPath));
            }
            // Each call loads the image again and replaces the stored id.
            setHeartTextureId(GlHelper.INSTANCE.loadTexture(findPath, -1));
        }

        if (TemplateFilter.COMPANION.isDebugEnabled()) {
            Log.d("BaseRender", "sizeIntensity:" + sizeIntensity + ",rotateIntensity:" + rotateIntensity + ",cornerCount:" + cornerCount);
        }
    }

    /**
     * Runs once per frame. It uploads size and rotation, binds the heart texture, rebuilds corner
     * data from the input texture, and uploads that data.
     */
    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The input texture is read at these output dimensions, so the input frame must have the
        // same size.
        int width = renderContext.outputVideoFrame.width;
        int height = renderContext.outputVideoFrame.height;
        // Computed only from the first frame's size; later frames reuse it even if their size
        // differs.
        if (scaledSize == null) {
            scaledSize = computeScaledSize(width, height);
        }
        GLES20.glUniform1f(sizeIntensityLocation, sizeIntensity);
        GLES20.glUniform1f(rotateIntensityLocation, rotateIntensity);
        // The heartTexture sampler reads unit 1, bound as GL_TEXTURE1, so the two must change
        // together. Clamp to edge makes rotated coordinates outside 0..1 repeat the border texels.
        GLES20.glUniform1i(heartTextureLocation, 1);
        TextureParams.bindTexture(GLES20.GL_TEXTURE1, heartTextureId, WrapMode.CLAMP_TO_EDGE);
        // Divides the elapsed effect time by 1,000,000, so 2,500,000 becomes 2.5; the value is
        // used only in debug logs.
        double effectTime = (((double) (renderContext.effectTime - renderContext.effectStartTime)) / 1000000.0d);

        // A local copy, so the null check and the call see the same value.
        Vec2 scaledSize = this.scaledSize;
        if (scaledSize != null) {
            setFloats(
                    buildCornerData(renderContext.inputVideoFrame.texId, width, height, scaledSize)
            );
        }


        if (TemplateFilter.COMPANION.isDebugEnabled()) {
            Float[] floatsForLog = this.floats;
            Log.d("BaseRender", "floats.size:" + (floatsForLog == null ? null : Integer.valueOf(floatsForLog.length)) + ",currentSecond:" + effectTime);

            Log.d("BaseRender", "effectTime:" + renderContext.effectTime + ",currentSecond:" + effectTime);
            Log.d("BaseRender", "effectStartTime:" + renderContext.effectStartTime + ",effectStartTime:" + renderContext.effectEndTime);
            long currentTimeMillis = System.currentTimeMillis();
            Log.d("BaseRender", Intrinsics.stringPlus("saveTexture time:", System.currentTimeMillis() - currentTimeMillis) );
        }


        // floats is null when the detector returned no array, and then neither corner uniform is
        // uploaded this frame.
        Float[] fArr = this.floats;
        if (fArr != null) {
            float[] floatArray = ArraysKt.toFloatArray(fArr);
            if (floatArray != null) {
                // For an array uniform, count is the number of elements, here every float; the
                // shader's array holds 30 floats, which is ten corners.
                GLES20.glUniform1fv(getCornersFloatLocation(), floatArray.length, floatArray, 0);
                // cornerCount receives the number of triples, so 9 floats give 3. An empty array
                // uploads 0, and the shader then draws no hearts.
                GLES20.glUniform1i(ensureProgram(), floatArray.length / 3);
            }
        }
    }


    /**
     * Builds a mask from the frame, gets rectangles from the detector and fills a fresh ten-slot
     * array through assignParticle. It then flattens the counted slots into x, y, quality floats.
     * It returns null when findRects gives no array, and either way it stores the new slots in
     * particles.
     */
    private final Float[] buildCornerData(int texId, int width, int height, Vec2 scaledSize) {
        Ref.ObjectRef objectRef;
        int index;
        Float[] rectSize;
        Boolean[][] mask = readMask(texId, width, height, scaledSize);
        Pair rects = detector.findRects(width, height, scaledSize, mask);
        SparkleRegionFinder.Rect2[] sortBy = (SparkleRegionFinder.Rect2[]) rects.getFirst();
        ((Boolean) rects.getSecond()).booleanValue();
        Ref.ObjectRef objectRef2 = new Ref.ObjectRef();
        objectRef = objectRef2;
        // The slots start fresh each frame; assignParticle only scans and fills the first
        // cornerCount of them.
        objectRef2.element = new FilterParams[10];
        for (index = 0; index < 10; index++) {
            ((FilterParams[]) objectRef2.element)[index] = null;
        }
        Ref.IntRef bestIndex = new Ref.IntRef();
        // Ends as the highest slot index filled from an empty slot, or -1 if no empty slot was
        // filled.
        bestIndex.element = -1;
        if (sortBy != null) {
            Ref.IntRef candidateIndex = new Ref.IntRef();
            candidateIndex.element = -1;
            Ref.IntRef bestDistance2 = new Ref.IntRef();
            // emptySlot here means no candidate slot is held yet; assignParticle resets the value
            // to it after each placement.
            bestDistance2.element = emptySlot;
            Iterator iterator = ArrayIteratorKt.iterator(sortBy);
            while (iterator.hasNext()) {
                SparkleRegionFinder.Rect2 rect = (SparkleRegionFinder.Rect2) iterator.next();
                // The array is read only up to its first null entry.
                if (rect == null) {
                    break;
                }
                FilterParams filterParams = new FilterParams();
                // The rectangle centre is stored in strength (x) and offset (y), and these later
                // become the corner position.
                SparkleRegionFinder.Point2 center = rect.getCenter();
                filterParams.setStrength((float) center.getX());
                filterParams.setOffset((float) center.getY());
                // Scale is 14.4 × the rectangle's shorter side divided by the frame side on that
                // axis. A 100 × 75 rectangle in a 720-high frame gives 12 × 75/720 × 1.2 = 1.5.
                if (rect.getSize().getWidth() > rect.getSize().getHeight()) {
                    float y = rect.getSize().getHeight();
                    float d = (float) height;
                    filterParams.setScale((float) (12.0d * (y / d) * 1.2d));
                } else {
                    float x = rect.getSize().getWidth();
                    float d2 = (float) width;
                    filterParams.setScale((float) (12.0d * (x / d2) * 1.2d));
                }
                // Clamped to 0.8..1.8. It becomes the shader's quality, so at sizeIntensity 0.5
                // the half-size ranges from 60 to about 104 pixels.
                if (((double) filterParams.getScale()) > 1.8d) {
                    filterParams.setScale(1.8f);
                }
                if (((double) filterParams.getScale()) < 0.8d) {
                    filterParams.setScale(0.8f);
                }
                // Area of the rectangle; assignParticle ranks slots by it, so larger rectangles
                // win replacements.
                filterParams.setStep(rect.getSize().getWidth() * rect.getSize().getHeight());
                // 与上一帧的角点重叠时标记为启用，并让旧角点失效
                for (FilterParams cornerInList : particles) {
                    // Matches when the old centre lies within the rectangle widened by 12 pixels
                    // per side; null and already-consumed old slots are skipped. For a rectangle
                    // spanning x 100..200, old x values above 88 (after the int cast) and below
                    // 212 match.
                    if (!(cornerInList == null || cornerInList.getStep() == emptySlot || ((int) cornerInList.getStrength()) <= rect.getLeft() - 12 || cornerInList.getStrength() >= rect.getRight() + 12 || ((int) cornerInList.getOffset()) <= rect.getTop() - 12 || ((int) cornerInList.getOffset()) >= rect.getBottom() + 12)) {
                        filterParams.setEnabled(true);
                        // Marking the old slot as consumed stops it from matching a second
                        // rectangle this frame. One new rectangle can still be enabled by several
                        // old slots.
                        cornerInList.setStep(emptySlot);
                    }
                }
                // The refs carry candidate state between calls, so a rectangle that is not placed
                // leaves its chosen slot and step for the next rectangle to compete against.
                assignParticle(bestDistance2, this, objectRef2, candidateIndex, bestIndex, filterParams);
            }
            // Turns the last filled index into a count: slots 0, 1 and 2 filled from empties give
            // 3 corners and 9 floats. Replacements do not raise it, and when no slot was filled
            // the array is empty.
            bestIndex.element++;
            Float[] fArr = new Float[(bestIndex.element * 3)];
            int length = fArr.length;
            int i2 = 0;
            while (i2 < length) {
                fArr[i2] = Float.valueOf(0.0f);
                i2++;
            }
            rectSize = fArr;
            int totalFloats = fArr.length;
            // Each float index maps to slot index / 3 and component index % 3, where 0 is x, 1 is
            // height minus y and 2 is scale. A slot at (300, 200) with scale 1.5 in a 720-high
            // frame writes 300, 520, 1.5.
            if (totalFloats > 0) {
                int cornerIndex = 0;
                do {
                    int floatIndex = cornerIndex;
                    cornerIndex++;
                    int cornerIdx = floatIndex / 3;
                    int component = floatIndex % 3;
                    FilterParams cornerParams = ((FilterParams[]) objectRef.element)[cornerIdx];
                    if (cornerParams != null) {
                        if (component == 0) {
                            rectSize[floatIndex] = Float.valueOf(cornerParams.getStrength());
                        } else if (component != 1) {
                            if (component != 2) {
                                rectSize[floatIndex] = Float.valueOf(0.0f);
                            } else {
                                rectSize[floatIndex] = Float.valueOf(cornerParams.getScale());
                            }
                        } else {
                            // Flips y against the frame height before upload.
                            rectSize[floatIndex] = Float.valueOf(((float) height) - cornerParams.getOffset());
                        }
                    }
                } while (cornerIndex < totalFloats);
            }

        } else {
            rectSize = null;
        }
        // Kept for the next frame's overlap test, including when no rectangles came back, in which
        // case every slot is null.
        particles = (FilterParams[]) objectRef.element;
        return rectSize;
    }

    /**
     * Places filterParams into a slot of objectRef's array. textureRef holds the candidate slot's
     * step (emptySlot when there is none), textureRef2 holds its index, and textureRef3 holds the
     * last empty slot index filled. The method first takes the lowest empty slot among the first
     * cornerCount; failing that, it picks the non-enabled slot with the smallest step. Refs that
     * are not reset survive to the next call.
     */
    private static final void assignParticle(Ref.IntRef textureRef, HeartBlingFilter heartBlingFilter, Ref.ObjectRef<FilterParams[]> objectRef, Ref.IntRef textureRef2, Ref.IntRef textureRef3, FilterParams filterParams) {
        int index = 0;
        // 优先使用空槽位
        if (textureRef.element == heartBlingFilter.emptySlot) {
            int lastIndex = heartBlingFilter.cornerCount - 1;
            if (lastIndex >= 0) {
                int i = 0;
                while (true) {
                    // An empty slot sets the candidate step to 0, which any area passes, so the
                    // entry is always placed there.
                    if (objectRef.element[i] == null) {
                        textureRef.element = 0;
                        textureRef2.element = i;
                        textureRef3.element = i;
                        break;
                    }
                    int i2 = i + 1;
                    if (i == lastIndex) {
                        break;
                    }
                    i = i2;
                }
            }
        }
        // 没有空槽位时，选择未启用且步长最小的槽位
        if (textureRef.element == heartBlingFilter.emptySlot) {
            int lastIndex = heartBlingFilter.cornerCount - 1;
            if (lastIndex >= 0) {
                while (true) {
                    int current = index + 1;
                    FilterParams filterParams2 = objectRef.element[index];
                    // Enabled slots, which matched the last frame, are never candidates here, and
                    // the strict < keeps the lowest index among equal steps.
                    if (!(filterParams2 == null || filterParams2.getEnabled() || filterParams2.getStep() >= textureRef.element)) {
                        textureRef.element = filterParams2.getStep();
                        textureRef2.element = index;
                    }
                    if (index == lastIndex) {
                        break;
                    }
                    index = current;
                }
            }
        }
        // With a filled candidate of step s, this reduces to step > s or enabled: a step of 500
        // replaces a slot with 400, but 400 does not. With an empty slot (s = 0) the test always
        // passes.
        if ((filterParams.getStep() >= textureRef.element || filterParams.getEnabled()) && (filterParams.getStep() > textureRef.element || filterParams.getEnabled() || objectRef.element[textureRef2.element] == null)) {
            objectRef.element[textureRef2.element] = filterParams;
            textureRef2.element = -1;
            textureRef.element = heartBlingFilter.emptySlot;
        }
    }

    @Override
    public void resetLocations() {
        // Returns the locations to -1, so uploads before the next lookup have no effect, and deletes
        // the read-back framebuffer so the next readMask makes a new one.
        sizeIntensityLocation = -1;
        rotateIntensityLocation = -1;
        heartTextureLocation = -1;
        cornersFloatLocation = -1;
        cornerCountLocation = -1;
        // GL ignores a framebuffer name of 0, so calling this before any readMask has no effect
        // here.
        GLES20.glDeleteFramebuffers(1, this.framebuffer, 0);
        this.framebuffer[0] = 0;
    }


    /**
     * Reads the full-size frame from texId, which is attached as colour attachment 0 of this
     * filter's framebuffer, and has the detector reduce it to a scaledHeight × scaledWidth mask.
     */
    private final Boolean[][] readMask(int texId, int width, int height, Vec2 scaledSize) {
        int scaledWidth = (int) scaledSize.getX();
        int scaledHeight = (int) scaledSize.getY();
        float ratio = ((float) width) / ((float) scaledWidth);
        // Sizes are truncated from the float Vec2, so 240.0 × 125.0 gives 125 rows of 240 entries.
        Boolean[][] array = new Boolean[scaledHeight][];
        for (int i = 0; i < scaledHeight; i++) {
            Boolean[] inner = new Boolean[scaledWidth];
            for (int j = 0; j < scaledWidth; j++) {
                inner[j] = false;
            }
            array[i] = inner;
        }

        if (TemplateFilter.COMPANION.isDebugEnabled()) {
            Log.d("BaseRender", "--00--time:" + ratio + ",width:" + width + ",height:" + height + ",newWidth:" + scaledWidth + ",newHeight:" + scaledHeight);


        }

        long currentTimeMillis = System.currentTimeMillis();
        // Generated on first use and reused until resetLocations deletes it.
        if (this.framebuffer[0] == 0) {
            GLES20.glGenFramebuffers(1, this.framebuffer, 0);
        }

        // 绑定帧缓冲对象
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer[0]);

        // 将纹理绑定到帧缓冲对象的颜色附着点
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texId, 0);

        if (TemplateFilter.COMPANION.isDebugEnabled()) {


            Log.d("BaseRender", Intrinsics.stringPlus("--00--time:", System.currentTimeMillis() - currentTimeMillis));
        }

        long currentTimeMillis2 = System.currentTimeMillis();
        // 检查帧缓冲的完整性
        int glCheckFramebufferStatus = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // Any status but GL_FRAMEBUFFER_COMPLETE returns the all-false mask, so this
        // frame yields no corners.
        if (glCheckFramebufferStatus != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            return array;
        }
        if (TemplateFilter.COMPANION.isDebugEnabled()) {
            Log.d("BaseRender", Intrinsics.stringPlus("--glCheckFramebufferStatus--time:", System.currentTimeMillis() - currentTimeMillis2) );
        }
        // One int per RGBA pixel, allocated on every call: a 1920 × 1080 frame needs 2,073,600
        // ints, about 8.3 MB.
        IntBuffer allocate = IntBuffer.allocate(width * height);
        allocate.position(0);
        long currentTimeMillis3 = System.currentTimeMillis();

        // 从帧缓冲对象中读取像素数据到分配好的 Buffer 中
        IntBuffer intBuffer = allocate;
        // Reads width × height pixels from the origin, each pixel's four bytes packed into one int
        // of the buffer.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);

        if (TemplateFilter.COMPANION.isDebugEnabled()) {
            Log.d("BaseRender", Intrinsics.stringPlus("--glReadPixels--time:", System.currentTimeMillis() - currentTimeMillis3));
        }

        System.currentTimeMillis();

        if (TemplateFilter.COMPANION.isDebugEnabled()) {
            Log.d("BaseRender", "array.size:" + array.length + ",array[0].size:" + array[0].length);
        }
        long currentTimeMillis4222 = System.currentTimeMillis();

        SparkleRegionFinder sparkleRegionFinder = detector;
        Intrinsics.checkNotNullExpressionValue(allocate, "rgbaBufInt");
        // The detector does the reduction to the scaled mask, and its result replaces the
        // all-false array built above.
        Boolean[][] mask = sparkleRegionFinder.toMask(intBuffer, width, height, scaledWidth, scaledHeight);


        if (TemplateFilter.COMPANION.isDebugEnabled()) {

            Log.d("BaseRender", Intrinsics.stringPlus("getPixelsToColors time:", System.currentTimeMillis() - currentTimeMillis4222));
        }

        return mask;
    }

    /**
     * Checks that the message is non-null and otherwise ignores the error.
     */
    @Override
    public void onRenderError(String s) {
        Intrinsics.checkNotNullParameter(s, "msg");

    }

    /**
     * Holds no state; the constructor that takes a marker delegates to the private one.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}

/*
 * String constants naming mask shapes, from CIRCLE to STAR8 plus NONE. The private constructor
 * allows only the single INSTANCE, which the static initializer builds once.
 */
package com.garrilia.story.filter.data;

public final class MaskType {
    public static final MaskType INSTANCE;
    public static final String CIRCLE = "circle";
    public static final String HEART = "heart";
    public static final String RECTANGLE = "rectangle";
    public static final String TRIANGLE = "triangle";
    public static final String HEXAGON = "hexagon";
    public static final String STAR5 = "star5";
    public static final String STAR6 = "star6";
    public static final String STAR8 = "star8";
    public static final String NONE = "none";

    private MaskType() {
    }

    static {
        MaskType instance = new MaskType();
        INSTANCE = instance;
    }
}

/*
 * Each constant holds a single id string, and getId, getLabel, getFilterName and getValue all
 * return that same string, so any of them can serve where an id is expected. The ids follow the
 * pattern gl_ plus the lowercased constant name, except the five screen-split constants and
 * THREE_GRID_VERTICAL, which carry short codes. The enum has no lookup from an id back to a
 * constant, so finding one means comparing getId() across values().
 */
package story.presenter;

/**
 * Effect names that templates and the effect panels use; FilterManager maps each to its GL passes.
 * Beside FilterKind and PlatformTemplate, which name the remaining effects.
 */
public enum BlurType {

    BASIC_BLUR("gl_basic_blur"),
    BL1("gl_bl1"),
    BLACK_CORNER("gl_black_corner"),
    BLUR_CLOSE("gl_blur_close"),
    BLUR_OPEN("gl_blur_open"),
    BRIGHT_WHITE("gl_bright_white"),
    COLOR_DIFFER("gl_color_differ"),
    COLOR_DRIFT("gl_color_drift"),
    COLOR_FADE("gl_color_fade"),
    COLOR_RADIATION("gl_color_radiation"),
    CONTRAST("gl_contrast"),
    CORNER_JITTER("gl_corner_jitter"),
    DISCO_COLOR("gl_disco_color"),
    DISCO_LIGHT("gl_disco_light"),
    DISTORTION("gl_distortion"),
    EDGE_GLITCH("gl_edge_glitch"),
    EDGE_SHINE("gl_edge_shine"),
    EXPOSURE_REDUCE("gl_exposure_reduce"),
    FADE_IN_OPEN("gl_fade_in_open"),
    FADE_OUT_CLOSE("gl_fade_out_close"),
    FAKE_3D("gl_fake_3d"),
    FILM_FORMAT("gl_film_format"),
    FROSTED_GLASS("gl_frosted_glass"),
    GLITCH("gl_glitch"),
    GLITCH_COLOR_2("gl_glitch_color_2"),
    GLOWING_EDGES("gl_glowing_edges"),
    GLOWING_EDGES_2("gl_glowing_edges_2"),
    GRADIENT_OVERLAY("gl_gradient_overlay"),
    GRADUATE_ZOOM_IN("gl_graduate_zoom_in"),
    GRAY_CONST("gl_gray_const"),
    GRAY_FADE("gl_gray_fade"),
    HFILM_3_H_SCREEN("gl_hfilm_3_h_screen"),
    HFILM_3_V_SCREEN("gl_hfilm_3_v_screen"),
    ILLUSION_BLUR("gl_illusion_blur"),
    IN_SHOT_NOISE("gl_in_shot_noise"),
    KINK_MARK("gl_kink_mark"),
    KIRAKIRA("gl_kirakira"),
    LEAK_NOISE("gl_leak_noise"),
    LIGHT_BLUR("gl_light_blur"),
    LINEAR_WAVE("gl_linear_wave"),
    LOW_PIXEL_1("gl_low_pixel_1"),
    LOW_PIXEL_2("gl_low_pixel_2"),
    MAGAZINE("gl_magazine"),
    MAGIC_WORDS("gl_magic_words"),
    MATT_TEXTURE("gl_matt_texture"),
    MERMAID("gl_mermaid"),
    MISTED("gl_misted"),
    MOOD_DREAM("gl_mood_dream"),
    MOOD_PINK("gl_mood_pink"),
    MOSAIC("gl_mosaic"),
    NINETY("gl_ninety"),
    NINE_GRID_MARQUEE("gl_nine_grid_marquee"),
    NOISE_PIXEL("gl_noise_pixel"),
    OIL_PAINTING("gl_oil_painting"),
    OR1("gl_or1"),
    OR2("gl_or2"),
    OR3("gl_or3"),
    PHANTOM("gl_phantom"),
    PHOTO_STYLE_1("gl_photo_style_1"),
    PHOTO_STYLE_2("gl_photo_style_2"),
    PIXEL_TEXTURE("gl_pixel_texture"),
    PLAID_PAPER_1("gl_plaid_paper_1"),
    PLAID_PAPER_2("gl_plaid_paper_2"),
    PLASTIC_COVER_1("gl_plastic_cover_1"),
    PLASTIC_COVER_2("gl_plastic_cover_2"),
    PLASTIC_COVER_3("gl_plastic_cover_3"),
    PROJECTOR_SHAKE("gl_projector_shake"),
    RAINBOW_PHANTOM("gl_rainbow_phantom"),
    RAINDROP_DIFFUSE("gl_raindrop_diffuse"),
    RAY_EMISSION("gl_ray_emission"),
    RIPPLE_DIFFER("gl_ripple_differ"),
    SCREEN_SHAKE("gl_screen_shake"),
    /**
     * These five ids break the gl_ pattern: code that matches by id must use SS1 to SS5 as
     * written, not a name derived from the constant.
     */
    SCREEN_SPLIT_1("SS1"),
    SCREEN_SPLIT_2("SS2"),
    SCREEN_SPLIT_3("SS3"),
    SCREEN_SPLIT_4("SS4"),
    SCREEN_SPLIT_5("SS5"),
    SCROLL_EFFECT("gl_scroll_effect"),
    SEVENTY("gl_seventy"),
    SHAKE_TWINKLE_1("gl_shake_twinkle_1"),
    SHAKE_TWINKLE_2("gl_shake_twinkle_2"),
    SHARPENING("gl_sharpening"),
    SIGNAL("gl_signal"),
    SILENT_COLOR("gl_silent_color"),
    SKIN_NEEDLING("gl_skin_needling"),
    SLIGHTLY_MOVE("gl_slightly_move"),
    /**
     * SLIGHTLY_ZOOM_IN and SLIGHT_ZOOM_IN are two constants with different ids that differ only by
     * the letters ly, so each must be picked by its exact id.
     */
    SLIGHTLY_ZOOM_IN("gl_slightly_zoom_in"),
    SLIGHT_ZOOM_IN("gl_slight_zoom_in"),
    SOFT_LIGHT("gl_soft_light"),
    SOUL("gl_soul"),
    SOUL_SCALE("gl_soul_scale"),
    SPLASH_WHITE("gl_splash_white"),
    SPLIT_VIDEO("gl_split_video"),
    TELEVISION("gl_television"),
    /**
     * Another short code outside the gl_ pattern: the id is TG1, not gl_three_grid_vertical.
     */
    THREE_GRID_VERTICAL("TG1"),
    VERTICAL_BLUR("gl_vertical_blur"),
    VERTICAL_JITTER("gl_vertical_jitter"),
    VERTIGO("gl_vertigo"),
    VIGNETTE_BLUR("gl_vignette_blur"),
    WHITE_OPEN("gl_white_open"),
    WINDOW_GRID("gl_window_grid"),
    X_SIGNAL("gl_x_signal");

    /**
     * The only state of a constant, fixed at construction, so an id never changes at run time.
     */
    private final String id;

    BlurType(String id) {
        this.id = id;
    }

    /**
     * The four getters are interchangeable; changing one alone would make callers that use
     * different getters disagree about the same constant.
     */
    public final String getId() {
        return id;
    }

    /**
     * The label is the raw id, not readable text, so anything showing it shows strings such as
     * gl_mosaic.
     */
    public final String getLabel() {
        return id;
    }

    public final String getFilterName() {
        return id;
    }

    public final String getValue() {
        return id;
    }
}

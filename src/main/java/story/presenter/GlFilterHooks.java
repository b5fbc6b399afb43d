package story.presenter;

import com.meicam.sdk.NvsCustomVideoFx;

/**
 * TemplateFilter calls applyUniforms after glUseProgram each frame, and resetLocations from
 * onCleanup.
 */
public interface GlFilterHooks {

    /**
     * Apply all uniform data to GL runtime.
     * This method will be called for every frame which being rendered.
     *
     * @param renderContext NvsCustomVideoFx.RenderContext
     */
    void applyUniforms(NvsCustomVideoFx.RenderContext renderContext);

    /**
     * Do what you want if render error come up
     *
     * @param msg error message
     */
    void onRenderError(String msg);

    /**
     * Reset uniform locations
     */
    void resetLocations();

}

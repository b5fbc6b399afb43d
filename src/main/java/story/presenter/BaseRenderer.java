/*
 * Abstract shared supertype for NvsCustomVideoFx.Renderer implementations; it declares no members.
 */
package story.presenter;

import com.meicam.sdk.NvsCustomVideoFx;

public abstract class BaseRenderer implements NvsCustomVideoFx.Renderer {

}

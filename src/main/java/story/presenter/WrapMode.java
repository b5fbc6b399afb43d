/*
 * Wrap choices for TextureParams.bindTexture; CLAMP_TO_EDGE changes no wrap parameter there.
 */
package story.presenter;

public enum WrapMode {
   CLAMP_TO_EDGE,
   REPEATE,
   MIRROR_REPEATE
}

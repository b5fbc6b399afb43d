/*
 * Names two gradient kinds, linear and radial.
 */
package story.presenter;

public enum GradientType2 {
  LINEAR,
  RADIAL
}

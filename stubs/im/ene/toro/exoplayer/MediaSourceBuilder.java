/*
 * Stand-in for Toro's MediaSourceBuilder (toro-ext-exoplayer, not served): whether a preview plays
 * once or loops.
 */
package im.ene.toro.exoplayer;

public enum MediaSourceBuilder {
    DEFAULT, LOOPING
}

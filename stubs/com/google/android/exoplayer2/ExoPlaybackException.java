/* Stand-in for ExoPlayer's ExoPlaybackException (ExoPlayer is not served). */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    /**
     * Public in this stub; ExoPlayer builds these only through its static factory methods.
     */
    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}

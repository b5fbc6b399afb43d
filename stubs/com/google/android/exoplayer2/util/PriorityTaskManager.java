/* Stand-in for ExoPlayer's PriorityTaskManager (ExoPlayer is not served): no task is held back. */
package com.google.android.exoplayer2.util;

public final class PriorityTaskManager {
}

/*
 * Single-method callback used to signal that some work has finished.
 */
package com.garrilia.story.transition;

public interface OnCompleteListener {
    void onComplete();
}

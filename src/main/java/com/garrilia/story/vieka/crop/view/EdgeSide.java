/*
 * Two-value choice between a left and a right edge.
 */
package com.garrilia.story.vieka.crop.view;

public enum EdgeSide {
    LEFT,
    RIGHT
}

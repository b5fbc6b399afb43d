/*
 * Two-value choice between a left and a right handle.
 */
package com.garrilia.story.vieka.crop.view;

public enum HandleSide {
    LEFT,
    RIGHT
}

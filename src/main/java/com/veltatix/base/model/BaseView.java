package com.veltatix.base.model;

/**
 * Marker of a view that a presenter is attached to.
 */
public interface BaseView {
}

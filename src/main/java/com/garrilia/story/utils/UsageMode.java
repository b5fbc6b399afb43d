/*
 * Names two usage modes: USE and EXPORT.
 */
package com.garrilia.story.utils;

public enum UsageMode {
    USE,
    EXPORT
}

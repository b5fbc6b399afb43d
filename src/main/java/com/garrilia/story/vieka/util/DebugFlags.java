/*
 * Exposes the build configuration's DEBUG value, captured once in a static constant.
 */
package com.garrilia.story.vieka.util;

import story.presenter.BuildConfig;

public final class DebugFlags {
	private static final boolean enabled = BuildConfig.DEBUG;

	public static final boolean isEnabled() {
		return enabled;
	}
}

package com.garrilia.story.ad;

/** Posted on the EventBus once the ad SDKs are started; the splash screen then preloads its ad. */
public final class HulkInitEvent {
}

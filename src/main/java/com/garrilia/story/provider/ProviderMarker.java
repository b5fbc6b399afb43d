/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.garrilia.story.provider;

public interface ProviderMarker {
}

/*
 * Empty subclass of the SDK's EnhProvider; all behavior comes from the parent class.
 */
package org.brilaria.module.puekaw;

import com.sdk.plus.EnhProvider;

public class PuekawProvider extends EnhProvider {
}

/*
 * Empty marker interface; it declares no methods or constants.
 */
package org.brilaria.hulkx.ads;

public interface AdTag {
}

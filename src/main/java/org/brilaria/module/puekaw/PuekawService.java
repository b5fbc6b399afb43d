/*
 * Empty subclass of the SDK's EnhService; all behavior comes from the parent class.
 */
package org.brilaria.module.puekaw;

import com.sdk.plus.EnhService;

public class PuekawService extends EnhService {
}

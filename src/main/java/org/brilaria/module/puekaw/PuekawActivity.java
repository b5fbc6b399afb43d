/*
 * Empty subclass of the SDK's EnhActivity; all behavior comes from the parent class.
 */
package org.brilaria.module.puekaw;

import com.sdk.plus.EnhActivity;

public class PuekawActivity extends EnhActivity {
}

package org.galmera.mediation.activity.alias;

import org.galmera.mediation.activity.InlandInterActivity;

/**
 * Adds nothing; InlandInterActivity's behaviour runs under this separate class name.
 */
public class PSOqoZlSoISorDWmxdmMnDPGP extends InlandInterActivity {
}

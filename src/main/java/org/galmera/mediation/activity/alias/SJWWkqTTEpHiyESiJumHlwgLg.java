package org.galmera.mediation.activity.alias;

import org.galmera.mediation.activity.InlandNatActivity;

/**
 * Adds nothing; InlandNatActivity's behaviour runs under this separate class name.
 */
public class SJWWkqTTEpHiyESiJumHlwgLg extends InlandNatActivity {
}

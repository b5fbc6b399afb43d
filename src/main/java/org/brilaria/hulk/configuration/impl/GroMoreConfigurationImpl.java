/*
 * Supplies the app id that GroMoreConfiguration asks for, as a fixed string.
 * PangolinConfigurationImpl returns the same value.
 */
package org.brilaria.hulk.configuration.impl;

import org.lorvaria.mediation.gromore.GroMoreConfiguration;

public class GroMoreConfigurationImpl extends GroMoreConfiguration {

    @Override
    public String getAppId() {
        return "YOUR_CSJ_APP_ID";
    }

}

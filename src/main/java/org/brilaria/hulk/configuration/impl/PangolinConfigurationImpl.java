/*
 * Supplies the app key that PangolinConfiguration asks for, using the same string that
 * GroMoreConfigurationImpl returns as its app id.
 */
package org.brilaria.hulk.configuration.impl;

import org.lorvaria.mediation.pangolin.PangolinConfiguration;

public class PangolinConfigurationImpl extends PangolinConfiguration {

    @Override
    public String getAppKey() {
        return "YOUR_CSJ_APP_ID";
    }

}

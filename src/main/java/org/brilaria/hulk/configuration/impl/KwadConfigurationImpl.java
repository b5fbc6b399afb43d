/*
 * Supplies the app key that the KwadConfiguration base class asks for, as a fixed string.
 */
package org.brilaria.hulk.configuration.impl;

import org.lorvaria.mediation.kwad.KwadConfiguration;

public class KwadConfigurationImpl extends KwadConfiguration {

    @Override
    public String getAppKey() {
        return "YOUR_KWAD_APP_KEY";
    }

}

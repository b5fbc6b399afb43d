/*
 * Supplies the app key that the GDTConfiguration base class asks for, as a fixed string.
 */
package org.brilaria.hulk.configuration.impl;

import org.lorvaria.mediation.gdtunion.GDTConfiguration;

public class GDTConfigurationImpl extends GDTConfiguration {
	
    @Override
    public String getAppKey() {
        return "YOUR_GDT_APP_KEY";
    }

}

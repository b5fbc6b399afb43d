/*
 * Overrides getAppId of JDConfiguration so that it returns a fixed value.
 */
package org.brilaria.hulk.configuration.impl;

import org.brilaria.mediation.jd.JDConfiguration;

public class JDConfigurationImpl extends JDConfiguration {

    @Override
    public String getAppId() {
        return "";
    }

}

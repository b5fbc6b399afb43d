/*
 * Overrides getStrategyUrl of StrategyConfiguration so that it returns one fixed policy endpoint
 * address.
 */
package org.brilaria.hulk.configuration.impl;

import org.lorvaria.mediation.initializer.StrategyConfiguration;

public class DefaultConfigurationImpl extends StrategyConfiguration {

    @Override
    public String getStrategyUrl() {
        return "https://api.example/adapi/getPolicy";
    }

}

package org.lorvaria.mediation.initializer;

/** Where the mediation fetches the ad positions' strategies: org.brilaria.hulk.configuration.impl.DefaultConfigurationImpl. */
public abstract class StrategyConfiguration {
    public abstract String getStrategyUrl();
}

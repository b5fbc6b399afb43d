package org.lorvaria.mediation.gromore;

/** The app's GroMore account: its implementation is org.brilaria.hulk.configuration.impl.GroMoreConfigurationImpl. */
public abstract class GroMoreConfiguration {
    public abstract String getAppId();
}

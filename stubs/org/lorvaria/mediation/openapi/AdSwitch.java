/*
 * Stand-in for the mediation SDK's global ad switch (org.lorvaria.mediation.openapi, not served):
 * remembers whether the app lets ads load.
 */
package org.lorvaria.mediation.openapi;

public final class AdSwitch {
    private static volatile boolean adEnabled = true;

    private AdSwitch() {
    }

    public static void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }
}

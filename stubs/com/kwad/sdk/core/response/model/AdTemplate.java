/* Stand-in for the Kuaishou (Kwad) ad SDK (com.kwad, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("kwad", true) makes loads report no fill. */
package com.kwad.sdk.core.response.model;

/** The ad data behind a loaded ad: its original JSON. */
public class AdTemplate {
    public String mOriginJString;
}

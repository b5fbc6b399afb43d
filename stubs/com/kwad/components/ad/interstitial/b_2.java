/* Stand-in for the Kuaishou (Kwad) ad SDK (com.kwad, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("kwad", true) makes loads report no fill. */
package com.kwad.components.ad.interstitial;

/** Stand-in for the SDK's interstitial implementation class; it holds no ad data. */
public class b_2 {
}

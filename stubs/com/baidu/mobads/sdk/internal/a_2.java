/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("baidu", true) makes loads report no fill. */
package com.baidu.mobads.sdk.internal;

/** Stand-in for the SDK's ad-instance class the crawler reads; its fields are all empty. */
public class a_2 {
    public String a() {
        return "";
    }

    public String b() {
        return "";
    }

    public String c() {
        return "";
    }

    public String d() {
        return "";
    }

    public int e() {
        return 0;
    }

    public int f() {
        return 0;
    }

    public String g() {
        return "";
    }

    public String m() {
        return "";
    }

    public String n() {
        return "";
    }

    public int v() {
        return 0;
    }

    public String B() {
        return "";
    }

    public String K() {
        return "";
    }
}

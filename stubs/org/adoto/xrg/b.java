/*
 * Stand-in for an obfuscated class of the adoto attribution SDK (org.adoto.xrg, not served) that
 * the home screen calls on every start to report the app active. Nothing is reported here.
 */
package org.adoto.xrg;

public final class b {
    private b() {
    }

    public static void a() {
    }

    public static void b() {
    }
}

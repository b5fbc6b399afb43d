/* Stand-in for the maker's in-app update SDK "nox" (not served): only the types the app's update service config names; no member of them is called. */
package com.nox;

/** Extra settings of the update service. */
public class ExtraConfig {
}

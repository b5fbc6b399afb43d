/*
 * Stand-in for the maker's permission library (org.hercules.prm, not served): the result of a
 * permission check.
 */
package org.hercules.prm;

public enum PermissionState {
    FLAG_PERMISSIOIN_ACCEPT,
    FLAG_PERMISSIOIN_DENIED
}

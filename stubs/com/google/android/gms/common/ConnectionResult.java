// Stand-in for Google Play services' ConnectionResult: an unresolvable failure.
package com.google.android.gms.common;

/**
 * No error code or resolution, unlike Play services' ConnectionResult.
 */
public class ConnectionResult {
}

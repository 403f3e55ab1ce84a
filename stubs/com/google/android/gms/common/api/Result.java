/* Stand-in for Google Play services' Result, which Maven Central does not serve: the outcome of a call. */
package com.google.android.gms.common.api;

/**
 * Lacks getStatus, unlike the SDK's.
 */
public interface Result {
}

// Stand-in for Google Play services (not served here): names an API a client is built with.
package com.google.android.gms.common.api;

/**
 * Empty here; in Play services, Api is generic over its options.
 */
public final class Api {
}

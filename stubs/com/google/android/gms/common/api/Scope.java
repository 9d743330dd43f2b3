// Stand-in for Google Play services (not served here): names an access scope a client asks for.
package com.google.android.gms.common.api;

/**
 * Carries no scope name, unlike Play services' Scope, which is built from one.
 */
public final class Scope {
}

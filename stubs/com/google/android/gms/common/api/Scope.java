/* Stand-in for Google Play services' Scope, which Maven Central does not serve: an access the sign-in asks for. */
package com.google.android.gms.common.api;

public final class Scope {
    private final String mUri;

    /**
     * Has no getScopeUri, unlike the SDK's.
     */
    public Scope(String uri) {
        mUri = uri;
    }

    @Override
    public String toString() {
        return mUri;
    }
}

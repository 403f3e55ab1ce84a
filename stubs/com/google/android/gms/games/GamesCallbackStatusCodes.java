/* Stand-in for Google Play Games services (see Games): the status codes of the room callbacks. */
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {
    public static final int OK = 0;
    public static final int INTERNAL_ERROR = 1;
}

/* Stand-in for Google Play Games services (see Games): events, which the game does not send. */
package com.google.android.gms.games;

public class EventsClient {
}

/* Stand-in for Google Play Games services (see Games): hears the messages that the room's other players send. */
package com.google.android.gms.games.multiplayer.realtime;

public interface OnRealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}

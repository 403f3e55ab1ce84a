/* Stand-in for Google Play Games services (see Games): hears the player's own room being created, joined, connected or left. */
package com.google.android.gms.games.multiplayer.realtime;

public abstract class RoomUpdateCallback {
    public void onRoomCreated(int statusCode, Room room) {
    }

    public void onJoinedRoom(int statusCode, Room room) {
    }

    public void onLeftRoom(int statusCode, String roomId) {
    }

    public void onRoomConnected(int statusCode, Room room) {
    }
}

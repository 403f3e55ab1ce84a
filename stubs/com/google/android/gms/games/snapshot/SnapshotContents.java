/* Stand-in for Google Play Games services (see Games): the bytes of an open saved game. */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] mData;

    public SnapshotContents(byte[] data) {
        mData = data.clone();
    }

    public byte[] readFully() throws IOException {
        return mData.clone();
    }

    /**
     * Always true here, unlike Play Games on failed writes.
     */
    public boolean writeBytes(byte[] content) {
        mData = content.clone();
        return true;
    }
}

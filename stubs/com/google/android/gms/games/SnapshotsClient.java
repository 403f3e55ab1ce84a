/*
 * Stand-in for Google Play Games services (see Games): the player's saved games, by name. Opening gives
 * a copy of the saved bytes, or fails later with a network error when the device has no network;
 * commitAndClose stores the copy's bytes. A copy that was saved again on another device since it was
 * opened is kept beside the saved one as a conflict, which the next open returns until one is chosen.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class SnapshotsClient {
    /** No saved game of that name, and none was to be created. */
    public static final int SNAPSHOT_NOT_FOUND = 26570;
    public static final int NETWORK_ERROR = 7;
    private final Games.Record mRecord;
    private final Context mContext;

    SnapshotsClient(Games.Record record, Context context) {
        mRecord = record;
        mContext = context;
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            // the service's answer comes later, on the main thread
            final TaskCompletionSource<DataOrConflict<Snapshot>> answer = new TaskCompletionSource<DataOrConflict<Snapshot>>();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    answer.setException(new ApiException(NETWORK_ERROR, "Network error"));
                }
            });
            return answer.getTask();
        }
        synchronized (Games.class) {
            byte[] data = mRecord.saves.get(fileName);
            if (data == null && !createIfNotFound) {
                return Tasks.forException(new ApiException(SNAPSHOT_NOT_FOUND, "No saved game " + fileName));
            }
            Long time = mRecord.saveTimes.get(fileName);
            Snapshot snapshot = new Snapshot(new SnapshotMetadata(fileName, time == null ? 0 : time),
                    new SnapshotContents(data == null ? new byte[0] : data));
            Snapshot conflicting = mRecord.conflicts.get(fileName);
            if (conflicting != null) {
                return Tasks.forResult(new DataOrConflict<Snapshot>(null,
                        new SnapshotConflict(fileName, snapshot, conflicting)));
            }
            return Tasks.forResult(new DataOrConflict<Snapshot>(snapshot, null));
        }
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false);
    }

    /**
     * The change is ignored in this stub, whereas Play Games writes its description and other
     * fields into the saved game's metadata.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        synchronized (Games.class) {
            String name = snapshot.getMetadata().getUniqueName();
            long time = System.currentTimeMillis();
            byte[] data;
            try {
                data = snapshot.getSnapshotContents().readFully();
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            Long saved = mRecord.saveTimes.get(name);
            if (saved != null && saved != snapshot.getMetadata().getLastModifiedTimestamp()) {
                mRecord.conflicts.put(name, new Snapshot(new SnapshotMetadata(name, time), new SnapshotContents(data)));
                return Tasks.forResult(new SnapshotMetadata(name, time));
            }
            mRecord.saves.put(name, data);
            mRecord.saveTimes.put(name, time);
            return Tasks.forResult(new SnapshotMetadata(name, time));
        }
    }

    /**
     * Completes at once without touching the snapshot, whereas Play Games discards the open
     * snapshot's contents.
     */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /** Keeps the given version of a conflicting saved game. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        synchronized (Games.class) {
            mRecord.conflicts.remove(conflictId);
            mRecord.saveTimes.put(conflictId, snapshot.getMetadata().getLastModifiedTimestamp());
        }
        commitAndClose(snapshot, null);
        return open(snapshot.getMetadata().getUniqueName(), false);
    }

    public static class DataOrConflict<T> {
        private final T mData;
        private final SnapshotConflict mConflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            mData = data;
            mConflict = conflict;
        }

        public boolean isConflict() {
            return mConflict != null;
        }

        public T getData() {
            return mData;
        }

        public SnapshotConflict getConflict() {
            return mConflict;
        }
    }

    public static class SnapshotConflict {
        private final String mConflictId;
        private final Snapshot mSnapshot;
        private final Snapshot mConflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            mConflictId = conflictId;
            mSnapshot = snapshot;
            mConflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return mConflictId;
        }

        public Snapshot getSnapshot() {
            return mSnapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return mConflictingSnapshot;
        }
    }
}

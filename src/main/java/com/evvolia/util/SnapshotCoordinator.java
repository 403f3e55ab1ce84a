/*
 * Tracks snapshot names from open to close. open claims a name through setOpen and, if the name is
 * taken, returns a failed task at once; the name is released when the open fails or when
 * commitAndClose or discardAndClose completes. Releasing a name completes every waitForClosed task
 * queued for it. One shared instance holds the map under its own lock, so callers must all use
 * getInstance for the rule to hold.
 */
package com.evvolia.util;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.SnapshotsClient.DataOrConflict;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps which snapshots are open or closing, so that a save and a load of one name never overlap:
 * a snapshot is opened only once it is closed, and waitForClosed lets a caller wait for that.
 */
public class SnapshotCoordinator {
    /**
     * The single instance; a second coordinator would keep its own map and not see names the first
     * has open.
     */
    private static final SnapshotCoordinator sInstance = new SnapshotCoordinator();

    // names that are open or closing, and who waits for each to close
    private final Map<String, List<TaskCompletionSource<Result>>> mOpened =
            new HashMap<String, List<TaskCompletionSource<Result>>>();

    public static SnapshotCoordinator getInstance() {
        return sInstance;
    }

    /** Completes once no snapshot of that name is open. */
    public synchronized Task<Result> waitForClosed(String filename) {
        TaskCompletionSource<Result> source = new TaskCompletionSource<Result>();
        List<TaskCompletionSource<Result>> waiting = mOpened.get(filename);
        // A name that isn't open completes at once with a null result; otherwise the source waits
        // in the queue until setClosed.
        if (waiting == null) {
            source.setResult(null);
        } else {
            waiting.add(source);
        }
        return source.getTask();
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata) {
        String filename = metadata.getUniqueName();
        // Claimed before the client is called, so a second open of the same name fails even while
        // the first is still in flight.
        if (!setOpen(filename)) {
            return alreadyOpen(filename);
        }
        // A successful open keeps the name claimed until commitAndClose or discardAndClose; a
        // failed one releases it.
        return closeOnFailure(client.open(metadata), filename);
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotsClient client, String filename, boolean createIfMissing) {
        if (!setOpen(filename)) {
            return alreadyOpen(filename);
        }
        return closeOnFailure(client.open(filename, createIfMissing), filename);
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        // The name is released when the commit finishes, whether it succeeded or not.
        return closeOnComplete(client.commitAndClose(snapshot, change), snapshot.getMetadata().getUniqueName());
    }

    public Task<Void> discardAndClose(SnapshotsClient client, Snapshot snapshot) {
        return closeOnComplete(client.discardAndClose(snapshot), snapshot.getMetadata().getUniqueName());
    }

    private synchronized boolean setOpen(String filename) {
        // The key's presence, even with an empty list, means the name is open.
        if (mOpened.containsKey(filename)) {
            return false;
        }
        mOpened.put(filename, new ArrayList<TaskCompletionSource<Result>>());
        return true;
    }

    private void setClosed(String filename) {
        List<TaskCompletionSource<Result>> waiting;
        synchronized (this) {
            // Removed under the lock but completed outside it, so the waiters' completions run
            // without this lock held.
            waiting = mOpened.remove(filename);
        }
        if (waiting != null) {
            for (TaskCompletionSource<Result> source : waiting) {
                source.setResult(null);
            }
        }
    }

    /**
     * Fails with IllegalStateException and leaves the map alone, so the first opener keeps the
     * name.
     */
    private <T> Task<T> alreadyOpen(String filename) {
        TaskCompletionSource<T> source = new TaskCompletionSource<T>();
        source.setException(new IllegalStateException(filename + " is already open"));
        return source.getTask();
    }

    private Task<DataOrConflict<Snapshot>> closeOnFailure(Task<DataOrConflict<Snapshot>> task, final String filename) {
        // addOnCompleteListener returns the same task, so the caller gets the client's own result.
        return task.addOnCompleteListener(new OnCompleteListener<DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(Task<DataOrConflict<Snapshot>> task) {
                if (!task.isSuccessful()) {
                    setClosed(filename);
                }
            }
        });
    }

    private <T> Task<T> closeOnComplete(Task<T> task, final String filename) {
        return task.addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> task) {
                setClosed(filename);
            }
        });
    }
}

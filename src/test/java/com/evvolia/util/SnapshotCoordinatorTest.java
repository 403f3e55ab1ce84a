/*
 * Checks that the coordinator holds a saved game by name while it is open: the wait for its close
 * stays pending and a second open fails, a name not open counts as closed at once, and discarding
 * the snapshot ends the wait and lets the name open again. Results are read straight after each
 * call, so each task must already be done when its call returns.
 */
package com.evvolia.util;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SnapshotCoordinatorTest {
    @Test
    public void anOpenSnapshotIsNotOpenedAgainUntilItCloses() {
        SnapshotsClient client = Games.getSnapshotsClient(RuntimeEnvironment.getApplication(), new GoogleSignInAccount("dee"));
        SnapshotCoordinator coordinator = SnapshotCoordinator.getInstance();
        Snapshot snapshot = coordinator.open(client, "save", true).getResult().getData();
        Task<Result> closed = coordinator.waitForClosed("save");
        assertFalse(closed.isComplete());
        assertFalse(coordinator.open(client, "save", true).isSuccessful());
        assertTrue(coordinator.waitForClosed("other").isComplete());
        coordinator.discardAndClose(client, snapshot);
        assertTrue(closed.isComplete());
        assertTrue(coordinator.open(client, "save", true).isSuccessful());
    }
}

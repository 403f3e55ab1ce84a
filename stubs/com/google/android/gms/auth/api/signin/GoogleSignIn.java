/*
 * Stand-in for Google's sign-in service, which is not rebuilt. The sign-in screen (the intent of
 * GoogleSignInClient.getSignInIntent) answers with the player's name in EXTRA_PLAYER; the player who
 * signed in last is kept in memory for the run, as the device keeps it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** The extra of the sign-in screen's answer that names the player. */
    public static final String EXTRA_PLAYER = "player";
    /** The sign-in screen was cancelled or named nobody. */
    public static final int SIGN_IN_CANCELLED = 12501;
    /**
     * Kept only in memory, so a new process starts signed out; the real sign-in state survives
     * restarts.
     */
    static String sLastPlayer = null;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // The options are ignored here.
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String player = data == null ? null : data.getStringExtra(EXTRA_PLAYER);
        if (player == null || player.isEmpty()) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        sLastPlayer = player;
        return Tasks.forResult(new GoogleSignInAccount(player));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastPlayer == null ? null : new GoogleSignInAccount(sLastPlayer);
    }
}

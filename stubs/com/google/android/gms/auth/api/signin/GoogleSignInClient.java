/* Stand-in for Google's sign-in service (see GoogleSignIn): signs the player in and out. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** Nobody has signed in on this device. */
    public static final int SIGN_IN_REQUIRED = 4;

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    /**
     * Answers at once from memory; the SDK's silent sign-in may need the network and finish later.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.sLastPlayer == null) {
            return Tasks.forException(new ApiException(SIGN_IN_REQUIRED, "Sign-in required"));
        }
        return Tasks.forResult(new GoogleSignInAccount(GoogleSignIn.sLastPlayer));
    }

    public Task<Void> signOut() {
        GoogleSignIn.sLastPlayer = null;
        return Tasks.forResult(null);
    }
}

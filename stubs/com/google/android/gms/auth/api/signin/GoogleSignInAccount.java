/* Stand-in for Google's sign-in service (see GoogleSignIn): a signed-in player. */
package com.google.android.gms.auth.api.signin;

/**
 * Holds only an id, unlike the SDK's account.
 */
public class GoogleSignInAccount {
    private final String mId;

    public GoogleSignInAccount(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}

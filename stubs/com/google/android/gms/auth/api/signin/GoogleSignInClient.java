// Stand-in for Google's GoogleSignInClient. Screen: intent ACTION (extra "signed_in" = the current
// account's id token, if any); it answers the extra "id_token" (none: backed out).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION = "com.google.android.gms.auth.SIGN_IN";

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION);
        return GoogleSignIn.signedIn == null ? intent : intent.putExtra("signed_in", GoogleSignIn.signedIn.getIdToken());
    }

    public void signOut() {
        GoogleSignIn.signedIn = null;
    }
}

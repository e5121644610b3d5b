// Stand-in for Google's GoogleSignIn: makes the sign-in client and keeps the signed-in account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {
    /** Set by Auth on a successful answer, cleared by GoogleSignInClient.signOut. */
    public static GoogleSignInAccount signedIn;

    /**
     * The options are ignored in this stub; Google's client signs in with what they request.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}

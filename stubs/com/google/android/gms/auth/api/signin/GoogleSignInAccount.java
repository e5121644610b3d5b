// Stand-in for Google's GoogleSignInAccount: the signed-in account's id token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    /**
     * Holds only the id token in this stub; Google's account also gives the email, display name
     * and id.
     */
    public GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}

// Stand-in for Google's Auth.GoogleSignInApi: reads the sign-in screen's answer (extra "id_token").
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        /** Null without an answer; a failed result (12501, cancelled) when the answer holds no id token. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            String idToken = data.getStringExtra("id_token");
            if (idToken == null) {
                return new GoogleSignInResult(null, new Status(12501, "Sign in cancelled"));
            }
            GoogleSignIn.signedIn = new GoogleSignInAccount(idToken);
            return new GoogleSignInResult(GoogleSignIn.signedIn, new Status(0, null));
        }
    }
}

/*
 * Stand-in for Google sign-in's client (a sign-in service that is not rebuilt here): its sign-in
 * intent is an ordinary Intent with the action below, which whoever answers it returns with the
 * account's extras (see GoogleSignInAccount).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("server_client_id", options.idTokenClientId);
    }
}

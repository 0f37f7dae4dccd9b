/*
 * Stand-in for Google sign-in's entry point (a sign-in service that is not rebuilt here). A result
 * Intent whose extras hold an id token gives the account; any other result fails with an
 * ApiException.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getExtras() == null
                || data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN) == null) {
            return new Task<>(null, new ApiException("sign-in failed"));
        }
        return new Task<>(new GoogleSignInAccount(data.getExtras()), null);
    }
}

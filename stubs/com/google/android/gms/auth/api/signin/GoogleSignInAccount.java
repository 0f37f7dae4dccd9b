/*
 * Stand-in for Google sign-in's account (a sign-in service that is not rebuilt here). It is read
 * from the extras of the sign-in result Intent under the keys below.
 */
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

public class GoogleSignInAccount {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_ID_TOKEN = "id_token";

    private final Bundle extras;

    GoogleSignInAccount(Bundle extras) {
        this.extras = extras;
    }

    public String getId() {
        return extras.getString(EXTRA_ID);
    }

    public String getEmail() {
        return extras.getString(EXTRA_EMAIL);
    }

    public String getDisplayName() {
        return extras.getString(EXTRA_DISPLAY_NAME);
    }

    public String getIdToken() {
        return extras.getString(EXTRA_ID_TOKEN);
    }
}

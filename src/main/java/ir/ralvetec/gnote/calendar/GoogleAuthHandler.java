/*
 * Starts Google Sign-In from an activity and reads the signed-in account from the result. signIn
 * opens the Play services sign-in screen with request code 599. The activity's onActivityResult
 * must pass the returned Intent to getSignedInAccount, which returns the account, or null when the
 * task reports an ApiException. The options ask for an ID token, a server auth code, the email and
 * the basic profile.
 */
package ir.ralvetec.gnote.calendar;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleAuthHandler {
	private Activity activity;


	public GoogleAuthHandler(Activity activity) {
		this.activity = activity;
	}

	private GoogleSignInOptions buildSignInOptions() {
		return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
				.requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
				.requestEmail()
				. requestProfile()
				.build();
	}

	/**
	 * Each call builds a new client from freshly built options.
	 */
	private GoogleSignInClient getClient() {
		return GoogleSignIn.getClient(activity, buildSignInOptions());
	}


	public void signIn() {
		Intent signInIntent = getClient().getSignInIntent();
		activity.startActivityForResult(signInIntent, 599);
	}

	public GoogleSignInAccount getSignedInAccount(Intent data) {
		Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
		try {
			GoogleSignInAccount account = task.getResult(ApiException.class);
			// getResult throws ApiException when sign-in failed or was cancelled, so reaching this
			// line means an account came back.
			Log.i("GoogleAuthHandlerLog ","getCurrentGoogleUser: " + account.getId());
			return account;
		} catch (ApiException e) {
			Log.i("GoogleAuthHandlerLog ",  "getSignInAccount: " + e);
			return null;
		}
	}


}

package ir.ralvetec.gnote.calendar;

import android.content.Context;
import android.content.SharedPreferences;

import ir.ralvetec.gnote.model.apidata.User;

/**
 * Each helper opens the named private prefs file. apply saves asynchronously, but reads right
 * after it already see the new value.
 */
public class PrefsHelper {


	public static void putString2(Context context, String prefName, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value).apply();
	}

	public static void putBoolean2(Context context, String prefName, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value).apply();
	}

	public static String getString2(Context context, String prefName, String key) {
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// A missing string reads as "", never null, so callers can split or compare it without a
		// null check.
		return prefs.getString(key, "");
	}

	public static boolean getBoolean2(Context context, String prefName, String key, boolean defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defaultValue);
	}

	//////////////////
	///  SHERED PREFS
	/////////////////

	public static void clearAuth(Context context) {
		// Logging out stores empty strings instead of removing keys; isLoggedIn treats "" as
		// logged out.
		putString2(context, "auth", "access_token", "");
		putString2(context, "auth", "email", "");
		putString2(context, "auth", "name", "");
	}

	public static boolean isLoggedIn(Context context) {
		String token = getString2(context, "auth", "access_token");
		return !token.equals("");
	}

	/**
	 * The token is left untouched here, and login state depends only on access_token.
	 */
	public static void saveUser(Context context, User user) {
		putString2(context, "auth", "name", user.getName());
		putString2(context, "auth", "email", user.getEmail());
	}

	public static User loadUser(Context context) {
		User user = new User();
		user.setEmail(getString2(context, "auth", "email"));
		user.setName(getString2(context, "auth", "name"));
		return user;
	}


}

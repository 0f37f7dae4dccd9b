/*
 * Wraps private SharedPreferences files, named per call, and keeps login state in the "auth" file.
 * Writes use apply, so they reach memory at once and disk later. getString returns "" for a
 * missing key. The auth helpers treat "" as cleared, so isLoggedIn is true only when the stored
 * access token is non-empty.
 */
package ir.ralvetec.gnote.calendar;

import android.content.Context;
import android.content.SharedPreferences;

import ir.ralvetec.gnote.model.apidata.User;

public class PrefsHelper {


	public static void putString(Context context, String prefName, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value).apply();
	}

	public static void putBoolean(Context context, String prefName, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value).apply();
	}

	public static String getString(Context context, String prefName, String key) {
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}

	public static boolean getBoolean(Context context, String prefName, String key, boolean defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defaultValue);
	}

	//////////////////
	///  SHERED PREFS
	/////////////////

	public static void clearAuth(Context context) {
		// The keys are blanked, not removed, which getString and isLoggedIn read the same as
		// missing.
		putString(context, "auth", "access_token", "");
		putString(context, "auth", "email", "");
		putString(context, "auth", "name", "");
	}

	public static boolean isLoggedIn(Context context) {
		String token = getString(context, "auth", "access_token");
		return !token.equals("");
	}

	/**
	 * Only the name and email are written; the access token is left as it is.
	 */
	public static void saveUser(Context context, User user) {
		putString(context, "auth", "name", user.getName());
		putString(context, "auth", "email", user.getEmail());
	}

	/**
	 * The result is never null; with nothing saved, both fields are "".
	 */
	public static User loadUser(Context context) {
		User user = new User();
		user.setEmail(getString(context, "auth", "email"));
		user.setName(getString(context, "auth", "name"));
		return user;
	}


}

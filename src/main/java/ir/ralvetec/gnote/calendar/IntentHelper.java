/*
 * Builds intents that open PopupActivity with a fragment number in "required_fragment", optional
 * typed extras and caller flags. startPopupActivity starts that activity at once, and
 * createPopupIntent returns the same intent for the caller to use. FLAG_ACTIVITY_NO_ANIMATION is
 * added after the caller's flags in both cases. openUrl hands a URL to whichever app handles
 * ACTION_VIEW.
 */
package ir.ralvetec.gnote.calendar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.ralvetec.gnote.activity.PopupActivity;

import java.util.List;
import java.util.Map;

public class IntentHelper {

	public static void startPopupActivity(Context context, int fragment, Map<String, Object> data, List<Integer> flags) {
		Intent intent = new Intent(context, PopupActivity.class);
		intent.putExtra("required_fragment", fragment);
		if (data != null)
			putExtras(intent, data);
		if (flags != null)
			for (Integer flag : flags)
				intent.addFlags(flag);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}

	public static Intent createPopupIntent(Context context, int fragment, Map<String, Object> data, List<Integer> flags) {
		Intent intent = new Intent(context, PopupActivity.class);
		intent.putExtra("required_fragment", fragment);
		if (data != null)
			putExtras(intent, data);
		if (flags != null)
			for (Integer flag : flags)
				intent.addFlags(flag);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		return intent;
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// Android needs NEW_TASK to start an activity from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Only Integer, String, Long and Boolean values are copied; other types and null values are
	 * skipped. Keys and values are matched by position from two separate arrays, which relies on
	 * keySet and values iterating in the same order.
	 */
	private static void putExtras(Intent intent, Map<String, Object> data) {
		for (int i = 0; i < data.size(); i++) {
			String key = (String) data.keySet().toArray()[i];
			Object value = data.values().toArray()[i];
			if (value instanceof Integer) {
				intent.putExtra(key, (Integer) value);
			} else if (value instanceof String) {
				intent.putExtra(key, (String) value);
			} else if (value instanceof Long) {
				intent.putExtra(key, (Long) value);
			} else if (value instanceof Boolean) {
				intent.putExtra(key, (Boolean) value);
			}
		}
	}

}

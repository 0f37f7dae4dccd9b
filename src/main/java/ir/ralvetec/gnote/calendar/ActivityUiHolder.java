/*
 * Holds an Activity and a UiHelper, both given together at construction.
 */
package ir.ralvetec.gnote.calendar;

import android.app.Activity;

public class ActivityUiHolder {
	private Activity activity;
	private UiHelper ui;

	public ActivityUiHolder(Activity activity, UiHelper ui) {
		this.activity = activity;
		this.ui = ui;
	}
}

/*
 * Converts dp to pixels with the display density; at density 2.0, 10dp returns 20.5.
 */
package ir.ralvetec.gnote.calendar;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

	public static float dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (dp * metrics.density) + 0.5f;
	}

}

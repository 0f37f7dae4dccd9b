/*
 * Builds GradientDrawable backgrounds in code: rounded rectangles and circles with a stroke. A
 * color of 0 means "not given": a stroke color of 0 becomes gray, a circle fill of 0 becomes
 * white, and a rectangle fill of 0 is left unset. The stroke width is rounded to whole pixels.
 */
package ir.ralvetec.gnote.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class DrawableFactory {
	private  Context context;
	public DrawableFactory(Context context){
		this.context=context;
	}

	public GradientDrawable createRoundedDrawable(int bgColor, float radius, float strokeWidth, int strokeColor) {
		GradientDrawable drawable = new GradientDrawable();

		//set default color if not provided
		if (strokeColor == 0)
			strokeColor = Color.GRAY;

		drawable.setShape(GradientDrawable.RECTANGLE);
		// The array holds eight values, an x and y radius for each of the four corners, all set
		// equal here.
		drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
		if (bgColor != 0)
			drawable.setColor(bgColor);
		drawable.setStroke(Math.round(strokeWidth), strokeColor);


		return drawable;
	}

	public GradientDrawable createCircleDrawable(int bgColor, float strokeWidth, int strokeColor) {

		GradientDrawable drawable = new GradientDrawable();

		if (bgColor == 0)
			bgColor = Color.WHITE;

		if (strokeColor == 0)
			strokeColor = Color.GRAY;

		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(bgColor);
		drawable.setStroke(Math.round(strokeWidth), strokeColor);


		return drawable;
	}


}

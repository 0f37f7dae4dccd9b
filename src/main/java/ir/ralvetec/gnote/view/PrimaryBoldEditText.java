/*
 * Edit text whose one-argument setTypeface ignores the typeface passed in and applies the iransans
 * font resource made bold through Typeface.create. The overload that takes a style is not
 * overridden, so it reaches the base class unchanged.
 */
package ir.ralvetec.gnote.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import ir.ralvetec.gnote.R;

public class PrimaryBoldEditText extends AppCompatEditText {
    public PrimaryBoldEditText(Context context) {
        super(context);
    }

    public PrimaryBoldEditText(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimaryBoldEditText(Context context,
                               AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(Typeface.create(ResourcesCompat.getFont(getContext(), R.font.iransans), Typeface.BOLD));
    }

}

/*
 * Edit text that replaces any typeface given to setTypeface(Typeface) with the iransans_num font
 * resource. DateEditText extends it, so dates typed or shown there use that font.
 */
package ir.ralvetec.gnote.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import ir.ralvetec.gnote.R;

public class PrimaryNumEditText extends AppCompatEditText {
    public PrimaryNumEditText(Context context) {
        super(context);
    }

    public PrimaryNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimaryNumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_num));
    }

}

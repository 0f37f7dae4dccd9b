/*
 * Text view that swaps any typeface given to its one-argument setTypeface for the iransans font
 * resource in bold. The style-taking overload keeps the base class behaviour.
 */
package ir.ralvetec.gnote.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ir.ralvetec.gnote.R;

public class PrimaryBoldTextView extends AppCompatTextView {
    public PrimaryBoldTextView(Context context) {
        super(context);
    }

    public PrimaryBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimaryBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(Typeface.create(ResourcesCompat.getFont(getContext(), R.font.iransans), Typeface.BOLD));
    }

}

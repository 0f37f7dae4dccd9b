/*
 * Text view that forces the iransans font resource through both setTypeface overloads, so
 * typefaces from layout attributes or code give way to it.
 */
package ir.ralvetec.gnote.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ir.ralvetec.gnote.R;

public class PrimaryTextView extends AppCompatTextView {
    public PrimaryTextView(Context context) {
        super(context);
    }

    public PrimaryTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimaryTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans));
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The style argument is passed on, so bold or italic requests still reach the base class,
        // applied to the iransans font instead of the one given.
        super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans), style);
    }


}

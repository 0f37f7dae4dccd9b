/*
 * Text view that forces the iransans_num font resource through both setTypeface overloads.
 */
package ir.ralvetec.gnote.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ir.ralvetec.gnote.R;

public class PrimaryNumTextView extends AppCompatTextView {
    public PrimaryNumTextView(Context context) {
        super(context);
    }

    public PrimaryNumTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimaryNumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_num));
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The style argument is kept, so a bold request reaches the base class together with the
        // iransans_num font.
        super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_num), style);
    }


}

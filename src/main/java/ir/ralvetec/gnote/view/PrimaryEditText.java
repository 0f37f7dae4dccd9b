/*
 * Edit text base that replaces any typeface given to setTypeface(Typeface) with the iransans font
 * resource, loaded through ResourcesCompat. NoteEditText extends it, so the note editor inherits
 * this font.
 */
package ir.ralvetec.gnote.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import ir.ralvetec.gnote.R;

public class PrimaryEditText extends AppCompatEditText {
    public PrimaryEditText(Context context) {
        super(context);
    }

    public PrimaryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimaryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans));
    }

}

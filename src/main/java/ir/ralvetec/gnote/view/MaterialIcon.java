/*
 * Text view whose one-argument setTypeface discards the typeface it receives and loads the
 * material_icon font resource instead. Any typeface set through that overload, from layout or from
 * code, ends up as the icon font.
 */
package ir.ralvetec.gnote.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ir.ralvetec.gnote.R;

public class MaterialIcon extends AppCompatTextView {
    public MaterialIcon(Context context) {
        super(context);
    }

    public MaterialIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.material_icon));
    }
}

/*
 * A general message dialog with a title, a message and text buttons added at runtime in a row or a
 * column. It uses BaseDialog's theme-id constructor, so it gets the default dialog theme rather
 * than full-screen. setTitle, setMessage, addButton and setButtonOrientation use views found in
 * onCreate, so they work only after the dialog has been created, for example after show.
 */
package ir.ralvetec.gnote.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.view.PrimaryBoldTextView;

public class PrimaryDialog extends BaseDialog {

    private LinearLayout buttonContainer;
    private TextView title;
    private TextView message;

    public PrimaryDialog(@NonNull Activity activity) {
        super(activity, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_primary);
        title = findViewById(R.id.tv_title);
        message = findViewById(R.id.tv_message);
        buttonContainer = findViewById(R.id.btn_container);
    }

    /**
     * As a String overload this is chosen over Dialog.setTitle(CharSequence) for String arguments,
     * and it sets the layout's title view, not the window title.
     */
    public void setTitle(String s) {
        title.setText(s);
    }

    public void setMessage(String s) {
        message.setText(s);
    }

    /**
     * Buttons are appended in call order, each with its own click listener.
     */
    public void addButton(String title, View.OnClickListener listener) {
        PrimaryButton button = new PrimaryButton(getContext());
        button.setText(title);
        button.setOnClickListener(listener);
        buttonContainer.addView(button);
    }

    /**
     * Only restyles buttons already added, so call it after the last addButton. Horizontal gives
     * wrap-content width with start gravity, and vertical gives full width with centered text. Any
     * other value changes nothing. Each child is cast to PrimaryButton, so the container must hold
     * only buttons from addButton.
     */
    public void setButtonOrientation(int orientation) {
        switch (orientation) {
            case LinearLayout.HORIZONTAL:
                buttonContainer.setOrientation(orientation);
                for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                    PrimaryButton button = (PrimaryButton) buttonContainer.getChildAt(i);
                    button.setGravity(Gravity.START);
                    (button.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                break;
            case LinearLayout.VERTICAL:
                buttonContainer.setOrientation(orientation);
                for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                    PrimaryButton button = (PrimaryButton) buttonContainer.getChildAt(i);
                    button.setGravity(Gravity.CENTER);
                    (button.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
        }
    }

    /**
     * A clickable, focusable text button in the ripple style, with medium text in the primary
     * color. Its horizontal padding is padding_medium and its vertical padding is half of that,
     * rounded down by integer division: 16px gives 16 at the sides and 8 at top and bottom, and
     * 15px gives 7.
     */
    public static class PrimaryButton extends PrimaryBoldTextView {

        public PrimaryButton(Context context) {
            // The theme wrapper makes getContext() return the styled context, which is where the
            // ripple comes from.
            super(new ContextThemeWrapper(context, R.style.AppTheme_PrimaryRipple));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
                    .getResources()
                    .getDimension(R.dimen.text_medium));
            setTextColor(getContext().getResources()
                    .getColor(R.color.colorPrimary));
            int padding = Math.round(context.getResources()
                    .getDimension(R.dimen.padding_medium));
            int verticalPadding = padding / 2;
            setPadding(padding, verticalPadding, padding, verticalPadding);
            setClickable(true);
            setFocusable(true);
        }
    }
}

/*
 * Note editor that adds bullet lists, a bold toggle and HTML round-tripping to PrimaryEditText.
 * Each constructor attaches a TextWatcher that adds a bullet prefix after a trailing newline while
 * list mode is on, and turns list mode off when the text ends with the bullet character.
 * continueList turns list mode on and inserts the first prefix. The line helpers find the cursor's
 * line from newline positions, and toggleBold uses them when nothing is selected.
 */
package ir.ralvetec.gnote.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NoteEditText extends PrimaryEditText {
    private String bullet = "•";
    private String indent = "  ";
    /**
     * The prefix is two spaces, the bullet and a space. Because it ends in a space, inserting it
     * does not trip the watcher's bullet check.
     */
    private String listPrefix = indent + bullet + " ";
    /**
     * Set by continueList and cleared by the watcher once the text ends with the bullet character.
     */
    private boolean inListMode = false;

    public NoteEditText(Context context) {
        super(context);
        this.addTextChangedListener(createTextWatcher());
    }

    public NoteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addTextChangedListener(createTextWatcher());
    }

    public NoteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.addTextChangedListener(createTextWatcher());
    }

    public void setInListInputMode(boolean inListMode) {
        this.inListMode = inListMode;
    }

    /**
     * With no text, or a single line of one character, both bounds are 0, so this is false.
     */
    public boolean hasLineRange() {
        return getCurrentLineStart() != getCurrentLineEnd();
    }

    public TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the last character is checked, so a newline typed mid-text adds no bullet;
                // insertBullet always writes at the end.
                boolean enterKeyWasPressed = s.toString().endsWith("\n");
                boolean bulletEntered = s.toString().endsWith(bullet);
                // The watcher runs again on insertBullet's own edit, but that text ends in a
                // space, so nothing more is added.
                if (enterKeyWasPressed && inListMode) {
                    insertBullet(false);
                }
                if (bulletEntered) {
                    setInListInputMode(false);
                }
            }
        };
    }

    /**
     * startNewLine puts a newline before the prefix. The cursor then moves to the end so typing
     * continues after the bullet.
     */
    public void insertBullet(boolean startNewLine) {
        String itemPrefix = (startNewLine ? "\n" : "") + listPrefix;
        if (hasText()) {
            append(itemPrefix);
        } else {
            setText(itemPrefix);
        }
        setSelection(getTextOrEmpty().length());
    }

    public void setText(String value) {
        super.setText(value);
    }

    /**
     * When getText() is null, the value becomes the whole text.
     */
    public void appendText(String value) {
        Editable editable = getText();
        if (editable != null) {
            editable.append(value);
            super.setText(editable);
        } else {
            super.setText(value);
        }
    }


    public boolean hasText() {
        return (getText() != null && !getText().toString().equals(""));
    }

    public String getStringText() {
        if (hasText()) {
            return getText().toString();
        }
        return "";
    }

    private String getTextOrEmpty() {
        if (hasText()) {
            return getText().toString();
        }
        return "";
    }

    /**
     * Counts lines as shown on screen, including an empty last line. For example, "a" gives 1,
     * "a\nb" gives 2 and "a\n" gives 2. For "a\nb\n", split drops the trailing empty string and
     * returns 2, and the trailing-newline branch adds 1 for 3.
     */
    public int getLineNumbers() {
        if (!this.hasText()) {
            return 1;
        }
        if (!getTextOrEmpty().contains("\n")) {
            return 1;
        }
        int numbers = getTextOrEmpty().split("\n").length;
        if (numbers == 1) {
            return 2;
        } else if (getTextOrEmpty().endsWith("\n")) {
            return numbers + 1;
        }
        return numbers;
    }

    /**
     * Returns the index where the cursor's line begins. For "ab\ncd" with the cursor at 4, the
     * text before it is "ab\nc", its last newline is at 2, and the result is 3.
     */
    public int getCurrentLineStart() {
        if (!this.hasText()) {
            return 0;
        }
        if (getLineNumbers() == 1) {
            return 0;
        }
        int indexOfFirstNewLine = getTextOrEmpty().indexOf("\n");
        if (this.getSelectionStart() < indexOfFirstNewLine) {
            return 0;
        }
        String firstPart = getTextOrEmpty().substring(0, this.getSelectionStart());
        if (firstPart.endsWith("\n")) {
            return firstPart.lastIndexOf("\n");
        } else {
            return firstPart.lastIndexOf("\n") + 1;
        }
    }

    /**
     * Returns the inclusive index of the line's last character. For "ab\ncd" with the cursor at 1,
     * the result is (1-1) plus 1, which is 1, the "b"; with the cursor at 4 there is no later
     * newline, so the result is length-1, which is 4.
     */
    public int getCurrentLineEnd() {
        if (!this.hasText()) {
            return 0;
        }
        if (getLineNumbers() == 1) {
            return getTextOrEmpty().length() - 1;
        }
        String firstPart = getTextOrEmpty().substring(0, this.getSelectionEnd());
        String secondPart = getTextOrEmpty().substring(this.getSelectionEnd(), getTextOrEmpty().length());
        Log.i("Note et", "firstPart: " + firstPart + "\nsecondPart: " + secondPart);
        if (secondPart.contains("\n")) {

            return (firstPart.length() - 1) + (secondPart.indexOf("\n"));
        }
        return getTextOrEmpty().length() - 1;

    }

    /**
     * Deletes newlines and spaces from the end, in place, and returns the same Editable; tabs
     * stay. Because it changes its argument, getHtmlString also trims the editor's own text.
     */
    private Editable stripTrailingWhitespace(Editable source) {
        int i = source.length();
        while (--i >= 0 && (source.charAt(i) == '\n' || source.charAt(i) == ' ')) {
            source.delete(i, i + 1);
        }
        return source;
    }

    public String getHtmlString() {
        return Html.toHtml(stripTrailingWhitespace(this.getText()));
    }

    public void setHtmlText(String value) {
        // The cast relies on Html.fromHtml returning a SpannableStringBuilder, which is Editable.
        Editable data = (Editable) Html.fromHtml(value);
        setText(stripTrailingWhitespace(data));
    }

    /**
     * With no selection, the range is the cursor's whole line, with 1 added to make the end
     * exclusive. For "ab\ncd" with the cursor at 4, that range is 3 to 5.
     */
    public void toggleBold() {
        if (!hasText()) {
            return;
        }
        final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        boolean hasSelection;
        int selectionStart;
        int selectionEnd;
        if (hasSelection()) {
            hasSelection = true;
            selectionStart = this.getSelectionStart();
            selectionEnd = this.getSelectionEnd();
        } else {
            selectionStart = this.getCurrentLineStart();
            selectionEnd = this.getCurrentLineEnd() + 1;
            hasSelection = false;
        }
        // Only StyleSpan instances are copied to the new builder, so other span types on the
        // current text are not carried over.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getText().toString());

        StyleSpan[] allStyleSpans = getText().getSpans(0, length(), StyleSpan.class);
        for (StyleSpan s : allStyleSpans) {
            ssb.setSpan(s, getText().getSpanStart(s), getText().getSpanEnd(s), getText().getSpanFlags(s));
        }
        StyleSpan[] allBoldSpans = ssb.getSpans(selectionStart, selectionEnd, StyleSpan.class);
        List<StyleSpan> existingBolds = new ArrayList<>();
        for (StyleSpan s : allBoldSpans) {
            if (s.getStyle() == Typeface.BOLD) {
                existingBolds.add(s);
            }
        }
        // A bold span that only overlaps the range is removed whole, including its part outside
        // the range.
        if (existingBolds.size() != 0) {
            for (StyleSpan span : existingBolds) {
                ssb.removeSpan(span);
            }
            setText(ssb);
            this.setSelection(selectionStart, selectionEnd);
        } else {
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the range from becoming bold.
            ssb.setSpan(boldSpan, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(ssb);
            if (hasSelection) {
                this.setSelection(selectionStart, selectionEnd);
            } else {
                this.setSelection(selectionEnd);
            }
        }


    }

    /**
     * The prefix gets a leading newline only when hasLineRange is true.
     */
    public void continueList() {
        this.setInListInputMode(true);
        if (hasLineRange()) {
            insertBullet(true);
        } else {
            insertBullet(false);
        }
    }
}

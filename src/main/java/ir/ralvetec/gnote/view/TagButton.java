/*
 * Draws a tag as a rounded, bordered label and provides a spinner adapter for picking a tag. The
 * button keeps the tag's parsed color and a selectable flag. Every change of tag or activation
 * ends in refresh, which rebuilds the background and text color from those two values and the
 * view's activated state. setTagActivated cannot fill a button until makeSelectable has been
 * called.
 */
package ir.ralvetec.gnote.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.calendar.DrawableFactory;
import ir.ralvetec.gnote.model.Tag;

import java.util.List;

/**
 * Shows a Tag's name in its color inside a rounded border. A selectable button that is activated
 * is filled with the color and shows its name in white.
 */
public class TagButton extends PrimaryBoldTextView {
    /**
     * Parsed ARGB value used for both the border and the text; it stays gray until setTag supplies
     * a color.
     */
    private int color = Color.GRAY;
    private boolean selectable = false;

    public TagButton(Context context) {
        super(context);
        init();
    }

    public TagButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Vertical padding is half the horizontal padding, so a medium padding of 16 px gives 16
        // px left and right and 8 px top and bottom.
        int padding = Math.round(getResources().getDimension(R.dimen.padding_medium));
        setPadding(padding, padding / 2, padding, padding / 2);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // Builds the first background before any tag is set, so a fresh button shows a gray
        // outline on white.
        refresh();
    }

    public void setTag(Tag tag) {
        // Parses the color before setting the text, so a color string that cannot be read throws
        // here and the button keeps its previous text and color.
        color = Color.parseColor(tag.getColor());
        setText(tag.getName());
        refresh();
    }

    public void makeSelectable() {
        selectable = true;
    }

    public void setTagActivated(boolean activated) {
        // Calling this with true before makeSelectable still clears the activated state, and
        // refresh then draws the outlined form.
        setActivated(selectable && activated);
        refresh();
    }

    /**
     * Creates a new drawable on each call rather than tinting the old one. The border is drawn in
     * the tag color in both states, so when filled it merges with the fill.
     */
    private void refresh() {
        boolean filled = isActivated();
        setBackgroundDrawable(new DrawableFactory(getContext()).createRoundedDrawable(
                filled ? color : Color.WHITE,
                getResources().getDimension(R.dimen.corner_small),
                getResources().getDimension(R.dimen.border_medium), color));
        setTextColor(filled ? Color.WHITE : color);
    }

    /**
     * Lists tags by name, each beside a dot of its color, with the text size given in pixels.
     */
    public static class TagSpinnerAdapter extends BaseAdapter {
        private Context context;
        private List<Tag> tags;
        private float textSize;

        public TagSpinnerAdapter(Context context, List<Tag> tags, int layoutMode, float textSize) {
            this.context = context;
            this.tags = tags;
            this.textSize = textSize;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int i) {
            return tags.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is the tag's row id, so a spinner's selected id points straight at the
            // stored tag.
            return tags.get(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_spinner_text_icon, viewGroup, false);
            Tag tag = tags.get(i);
            // The same parse as the button: one color tints both the name and the dot, and an
            // unreadable color string throws while the row is built.
            int color = Color.parseColor(tag.getColor());
            TextView tv = v.findViewById(R.id.tv);
            tv.setText(tag.getName());
            // Applied as a raw pixel size, so callers must pass a value that is already converted,
            // such as one read with getDimension.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setTextColor(color);
            v.findViewById(R.id.icon).setBackgroundDrawable(
                    new DrawableFactory(context).createCircleDrawable(color, 0, Color.TRANSPARENT));
            return v;
        }
    }
}

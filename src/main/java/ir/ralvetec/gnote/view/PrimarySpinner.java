/*
 * Spinner drawn on a rounded rectangle with the corner_medium radius, plus a nested adapter that
 * lists icon-and-label rows or plain text rows. Each constructor except the context-only one sets
 * the default gray background. setBackgroundColor builds a new rounded background in the requested
 * color rather than a flat fill, so the corners stay rounded.
 */
package ir.ralvetec.gnote.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.ralvetec.gnote.R;

import java.util.List;
import java.util.Map;

public class PrimarySpinner extends AppCompatSpinner {
    public PrimarySpinner(Context context) {
        super(context);
    }

    public PrimarySpinner(Context context, int mode) {
        super(context, mode);
        setBackgroundDrawable(createBackground(0));
    }

    public PrimarySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(createBackground(0));
    }

    public PrimarySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundDrawable(createBackground(0));
    }

    public PrimarySpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
        setBackgroundDrawable(createBackground(0));
    }

    public PrimarySpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
        setBackgroundDrawable(createBackground(0));
    }


    private GradientDrawable createBackground(int color) {
        // A color of 0 selects color_tag_gray, so fully transparent black cannot be set through
        // setBackgroundColor and falls back to gray.
        if (color == 0) {
            color = getContext().getResources().getColor(R.color.color_tag_gray);
        }
        GradientDrawable gd = new GradientDrawable();
        float cornerSize = getContext().getResources().getDimension(R.dimen.corner_medium);
        gd.setShape(GradientDrawable.RECTANGLE);
        // The eight values are an x and y radius for each of the four corners, all equal to
        // corner_medium.
        gd.setCornerRadii(new float[]{
                cornerSize, cornerSize, cornerSize, cornerSize,
                cornerSize, cornerSize, cornerSize, cornerSize
        });
        gd.setColor(color);
        return gd;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        setBackgroundDrawable(createBackground(color));
    }

    /**
     * Adapter over a label-to-drawable map, or over a list of strings in textItems. getCount
     * prefers textItems, then the map, and gives 0 when both are null.
     */
    public static class SpinnerAdapter extends BaseAdapter {
        private Context context;
        private List<String> textItems;
        private Map<String, Drawable> iconItems;
        private int layoutMode;

        public SpinnerAdapter(Context context, Map<String, Drawable> icondata, int layoutMode) {
            this.context = context;
            this.iconItems = icondata;
            this.layoutMode = layoutMode;
        }

        @Override
        public int getCount() {
            if (textItems != null) {
                return textItems.size();
            }
            if (iconItems != null) {
                return iconItems.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            // Row i maps to the map's i-th key in iteration order, so rows keep a stable order
            // only when the map has a fixed iteration order, such as a LinkedHashMap.
            return iconItems.keySet().toArray()[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = null;
            if (iconItems != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(R.layout.item_spinner_text_icon, viewGroup, false);
                TextView tv = v.findViewById(R.id.tv);
                View icon = v.findViewById(R.id.icon);
                // Label and drawable come from the map's key view and value view at the same
                // index. One map iterates both views in matching order, so label i pairs with
                // drawable i.
                tv.setText((String) iconItems.keySet().toArray()[i]);
                icon.setBackgroundDrawable((Drawable) iconItems.values().toArray()[i]);
            }
            // This branch runs after the icon branch, so when textItems is set its plain row
            // replaces any icon row built above.
            if (textItems != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(R.layout.item_spinner_text, viewGroup, false);
                TextView tv = v.findViewById(R.id.tv);
                tv.setText((String) textItems.toArray()[i]);
            }
            // v is null only when both sources are null, and getCount is then 0, so no row is
            // asked for.
            return v;
        }
    }


}

/*
 * Builds navigation drawer entries from three parallel string-array resources and draws each one
 * as a row with an icon glyph, a title and an optional separator. The constructor pairs the arrays
 * by index into DrawerItem objects. getView inflates a fresh row for a position and fills it from
 * that list.
 */
package ir.ralvetec.gnote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.view.MaterialIcon;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends BaseAdapter {

    private List<DrawerItem> items = new ArrayList<>();
    private LayoutInflater inflater;

    public DrawerAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        String[] icons = context.getResources().getStringArray(R.array.drawer_icons);
        String[] titles = context.getResources().getStringArray(R.array.drawer_titles);
        String[] lines = context.getResources().getStringArray(R.array.drawer_lines);

        // The loop length comes from the icon array, so the title and line arrays need at least as
        // many entries; otherwise indexing throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < icons.length; i++) {
            items.add(DrawerItem.create(icons[i], titles[i], lines[i]));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_drawer, parent, false);

        DrawerItem item = items.get(pos);
        ((TextView) root.findViewById(R.id.tv_title)).setText(item.title);
        ((MaterialIcon) root.findViewById(R.id.ic_icon)).setText(item.icon);
        // INVISIBLE rather than GONE keeps the separator's space, so rows keep the same height
        // whether or not the line is drawn.
        root.findViewById(R.id.separator).setVisibility(item.enabled ? View.VISIBLE : View.INVISIBLE);
        return root;
    }

    private static class DrawerItem {

        public String icon;
        public String title;
        public boolean enabled;

        public static DrawerItem create(String icon, String title, String line) {
            DrawerItem item = new DrawerItem();
            item.icon = icon;
            item.title = title;
            // Only the exact string yes turns the separator on; any other value, including Yes,
            // leaves it hidden.
            item.enabled = line.equals("yes");
            return item;
        }
    }
}

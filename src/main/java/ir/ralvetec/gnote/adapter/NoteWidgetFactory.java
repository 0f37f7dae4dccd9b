/*
 * Supplies rows for a home-screen widget collection from notes read through AppDatabaseHelper. The
 * list is loaded in the constructor and reloaded whenever the host calls onDataSetChanged.
 * getViewAt turns one note into a row with a short date, the body as flat plain text, and the tag
 * name in the tag's colour. It also attaches the note id as a fill-in extra for the widget's click
 * template.
 */
package ir.ralvetec.gnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.calendar.DateConverter;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.model.Date;
import ir.ralvetec.gnote.model.Note;

import java.util.List;

public class NoteWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private AppDatabaseHelper dataManager;
    private List<Note> notes;

    public NoteWidgetFactory(Context context) {
        this.context = context;
        this.dataManager = new AppDatabaseHelper(context);
        this.notes = dataManager.getSchema().getNoteTable().findRecent(10, true);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        // Reloading here keeps getCount and getViewAt in step with the database after the host
        // signals a change.
        this.notes = dataManager.getSchema().getNoteTable().findRecent(10, true);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.item_widget_app_grid);

        Note note = notes.get(position);

        views.setTextViewText(R.id.tv_date, formatDate(note.getCreatedAt()));
        views.setTextViewText(R.id.tv_note, htmlToText(note.getBody()));

        int color;
        String name = "بدون برچسب";

        // Untagged notes get a fixed fallback label and the gray tag colour. Color.parseColor
        // throws IllegalArgumentException if a tag's colour string is not a valid colour.
        if (note.getTag() != null) {
            color = Color.parseColor(note.getTag().getColor());
            name = note.getTag().getName();
        } else {
            color = context.getResources().getColor(R.color.color_tag_gray);
        }

        views.setTextViewText(R.id.tv_tag, name);
        views.setTextColor(R.id.tv_tag, color);

        Intent fillInIntent = new Intent();
        // The extra is merged into the pending intent template set on the collection, so a tap
        // carries input_note_id set to this note's id.
        fillInIntent.putExtra("input_note_id", note.getId());
        views.setOnClickFillInIntent(R.id.lay_main, fillInIntent);

        return views;

    }

    private String htmlToText(String text) {
        Spanned spanned = Html.fromHtml(text);
        return flattenNewlines(spanned.toString());
    }

    private String formatDate(long millis) {
        Date date = DateConverter.fromMillis(millis);
        Date today = DateConverter.fromMillis(System.currentTimeMillis());

        // Same-year dates drop the year. If getMonth gives 5 and getDay gives 3, the result is
        // 5/3; dates from other years use the full date.
        if (date.getYear().equals(today.getYear())) {
            return String.format("%s/%s", date.getMonth(), date.getDay());
        } else {
            return date.getFullDate();
        }
    }

    private String flattenNewlines(String text) {
        StringBuilder builder = new StringBuilder(text);
        // Each newline becomes one space and the length does not change, so "a\nb" becomes "a b"
        // and the widget shows a single run of text.
        for (int i = builder.length() - 1; i >= 0; i--) {
            char ch = builder.charAt(i);
            if (ch == '\n') {
                builder.replace(i, i + 1, " ");
            }
        }
        return builder.toString();
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}

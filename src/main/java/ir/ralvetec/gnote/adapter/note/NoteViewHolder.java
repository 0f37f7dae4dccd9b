/*
 * Binds one note to a list row: the tag's color and name, the creation time and date, and the HTML
 * body with trailing blanks removed. Tapping the row slides its main layer sideways by 48dp, and a
 * second tap slides it back. The edit icon opens the popup note editor through PopupActivity. The
 * delete icon removes the note from the table and from the adapter, then asks the app's widgets to
 * update.
 */
package ir.ralvetec.gnote.adapter.note;

import android.animation.ValueAnimator;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.adapter.NoteAdapter;
import ir.ralvetec.gnote.appwidget.AppWidget;
import ir.ralvetec.gnote.calendar.DateConverter;
import ir.ralvetec.gnote.calendar.DensityUtils;
import ir.ralvetec.gnote.calendar.DrawableFactory;
import ir.ralvetec.gnote.calendar.IntentHelper;
import ir.ralvetec.gnote.model.Date;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;
import ir.ralvetec.gnote.view.MaterialIcon;

import java.util.LinkedHashMap;
import java.util.Map;

public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Note note;
    private NoteAdapter adapter;
    private TextView tagView, dateView, bodyView;
    private MaterialIcon editIcon, deleteIcon;
    private ViewGroup mainLayout, optionLayout;
    /**
     * Tracks whether the main layer is slid out; it is reset on every bind, because a recycled
     * holder may arrive still slid.
     */
    private boolean swiped = false;
    private Context context;

    public NoteViewHolder(Context context, NoteAdapter adapter, @NonNull View itemView) {
        super(itemView);

        this.context = context;
        this.adapter = adapter;

        mainLayout = itemView.findViewById(R.id.lay_main);
        optionLayout = itemView.findViewById(R.id.lay_option);
        tagView = itemView.findViewById(R.id.tv_tag);
        dateView = itemView.findViewById(R.id.tv_date);
        bodyView = itemView.findViewById(R.id.tv_note);
        editIcon = itemView.findViewById(R.id.ic_edit);
        deleteIcon = itemView.findViewById(R.id.ic_delete);

    }

    public void bind(Note item) {
        note = item;

        applyOptionBackground();

        Tag tag = item.getTag();
        int color;
        String title;
        // A recycled holder can carry the previous row's offset, so the slide is reset here at
        // once, without animation.
        swiped = false;
        mainLayout.setTranslationX(0);
        // A tag with id 0 is treated the same as no tag: gray color and the "no tag" label.
        if (tag == null || tag.getId() == 0) {
            color = context.getResources().getColor(R.color.color_tag_gray);
            title = "بدون برچسب";

        } else {
            // The stored color string must be accepted by Color.parseColor, such as "#FF5722"; any
            // other string makes it throw.
            color = Color.parseColor(tag.getColor());
            title = tag.getName();
        }

        applyTagColor(color);
        setIconColor(color);

        tagView.setText(title);
        tagView.setTextColor(color);

        // Time first, then date, separated by two spaces. Example: hour 14, minute 30, month 3,
        // day 12 in the current year gives "14:30  3/12".
        String dateStr = String.format("%s  %s", formatTime(item.getCreatedAt()), formatDate(item.getCreatedAt()));

        dateView.setText(dateStr);

        /**
         * مشکل html.fromhtml
         */
        Editable body = (Editable) Html.fromHtml(item.getBody());
        body = trimTrailing(body);

        bodyView.setText(body);

        mainLayout.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);

    }

    /**
     * Deletes spaces and newlines from the end, in place, until it reaches another character; an
     * all-blank body ends up empty. Example: "hi \n\n" loses its last three characters.
     */
    private Editable trimTrailing(Editable s) {

        int i = s.length() - 1;
        while (i >= 0 && (s.charAt(i) == '\n' || s.charAt(i) == ' ')) {
            s.delete(i, i + 1);
            i--;
        }

        return s;
    }

    /**
     * Animates from the current offset rather than a fixed start, so a tap during an animation
     * continues from where the row is. The target is 48dp in pixels when opening and 0 when
     * closing, negated for right-to-left layouts. Before API 17 the layout direction cannot be
     * read, so the positive value is used.
     */
    private void toggleSwipe() {

        float startPoint = swiped ? 0f : DensityUtils.dpToPx(context, 48f);
        float currentPoint = mainLayout.getTranslationX();

        float endPoint;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                mainLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            endPoint = -startPoint;
        } else {
            endPoint = startPoint;
        }

        // Offsets are rounded to whole pixels because the animator works on ints.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(Math.round(currentPoint), Math.round(endPoint));
        valueAnimator.setDuration(300);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mainLayout.setTranslationX((Integer) animation.getAnimatedValue());
            }
        });

        valueAnimator.start();

        // The flag flips as soon as the animation starts, not when it ends.
        swiped = !swiped;

    }

    /**
     * PopupActivity reads the id stored under "input_note_id" with code 343 and loads this note
     * into the editor.
     */
    private void showNoteDialog() {

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("input_note_id", note.getId());
        IntentHelper.startPopupActivity(context, 343, data, null);

    }

    /**
     * Deletes from the table first, then from the adapter at this holder's current position, and
     * then refreshes the widgets so they drop the note.
     */
    private void deleteNote() {

        /**
         * حذف یاداشت در لیست
         */
        adapter.getDataManager().getSchema().getNoteTable().deleteById(note.getId());

        adapter.removeItem(getAdapterPosition());

        refreshWidgets();

    }

    /**
     * Sends an update broadcast to AppWidget that carries the ids of every placed instance of that
     * provider, so each instance redraws.
     */
    private void refreshWidgets() {
        Intent intent = new Intent(adapter.getActivity(), AppWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(adapter.getActivity().getApplication());
        ComponentName thisWidgetComponentName = new ComponentName(adapter.getActivity().getApplication(), AppWidget.class);
        int[] appIds = widgetManager.getAppWidgetIds(thisWidgetComponentName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appIds);

        adapter.getActivity().sendBroadcast(intent);
    }

    /**
     * A date in the current year shows only month/day, such as "3/12"; any other year falls back
     * to the full date string.
     */
    private String formatDate(long time) {

        Date date = DateConverter.fromMillis(time);
        Date nowDate = DateConverter.fromMillis(System.currentTimeMillis());

        if (date.getYear().equals(nowDate.getYear())) {
            return String.format("%s/%s", date.getMonth(), date.getDay());
        } else {
            return date.getFullDate();
        }
    }

    private String formatTime(long time) {

        Date date = DateConverter.fromMillis(time);

        return String.format("%s:%s", date.getHour(), date.getMin());
    }

    /**
     * White fill with a thin stroke in the tag color; the radius and stroke width come from
     * dimension resources.
     */
    private void applyTagColor(int strokeColor) {

        float radius = context.getResources().getDimension(R.dimen.corner_small);
        int strokeSize = Math.round(context.getResources().getDimension(R.dimen.border_lite));
        int fillColor = Color.WHITE;

        DrawableFactory factory = new DrawableFactory(context);
        GradientDrawable drawable = factory.createRoundedDrawable(fillColor, radius, strokeSize, strokeColor);

        mainLayout.setBackgroundDrawable(drawable);

    }

    /**
     * A stroke width of 0 means only the light fill shows behind the option icons.
     */
    private void applyOptionBackground() {
        float radius = context.getResources().getDimension(R.dimen.corner_small);
        float strokeSize = 0f;
        int strokeColor = 0;
        int fillColor = context.getResources().getColor(R.color.color_blue_gray_lt4);

        DrawableFactory factory = new DrawableFactory(context);
        GradientDrawable drawable = factory.createRoundedDrawable(fillColor, radius, strokeSize, strokeColor);

        optionLayout.setBackgroundDrawable(drawable);

    }

    private void setIconColor(int color) {

        editIcon.setTextColor(color);
        deleteIcon.setTextColor(color);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mainLayout.getId()) {

            toggleSwipe();

        } else if (v.getId() == editIcon.getId()) {

            showNoteDialog();

        } else if (v.getId() == deleteIcon.getId()) {

            deleteNote();

        }

    }

}

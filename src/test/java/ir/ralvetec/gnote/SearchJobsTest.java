/*
 * Exercises the search page of MainActivity. Three notes are seeded at 40 days ago, 30 days ago
 * and now, and the bottom navigation moves the pager to page 0. Results are read back as the body
 * texts of the list rows. The text bar filters by body. The time bar opens a dialog of year, month
 * and day wheels in the Persian calendar through DateConverter. Both filters can apply together
 * and each can be cleared on its own.
 */
package ir.ralvetec.gnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;

import ir.ralvetec.gnote.activity.MainActivity;
import ir.ralvetec.gnote.calendar.DateConverter;
import ir.ralvetec.gnote.model.Date;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SearchJobsTest extends GnoteTestBase {

    private static final long DAY = 86400000L;
    /**
     * Read once per test instance; seeded times and picked dates are offsets from it, so they
     * agree within a test.
     */
    private final long now = System.currentTimeMillis();

    private MainActivity openSearchPage() {
        addNote("<p dir=\"ltr\">beta milk</p>", null, now - 40 * DAY);
        addNote("<p dir=\"ltr\">beta bread</p>", null, now - 30 * DAY);
        addNote("<p dir=\"ltr\">alpha milk</p>", null, now);
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.search);
        idle();
        // Selecting the search item must move the pager to page 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        return main;
    }

    private static View bar(MainActivity main, int id) {
        return main.findViewById(id);
    }

    private static List<String> shown(MainActivity main) {
        // The results list is the recycler_view that shares a parent with the text search bar.
        RecyclerView list = ((View) bar(main, R.id.lay_search_text).getParent()).findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        // Before any adapter is set, an empty list is returned.
        if (list.getAdapter() == null) return texts;
        // A manual measure and a 480x2000 layout give each row a view holder; without them,
        // findViewHolderForAdapterPosition can return null for rows that were never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView body = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_note);
            texts.add(body.getText().toString());
        }
        return texts;
    }

    @Test
    public void textSearchFiltersByBodyAndClearShowsAll() {
        MainActivity main = openSearchPage();
        View textBar = bar(main, R.id.lay_search_text);
        EditText input = textBar.findViewById(R.id.et_search);
        assertEquals(3, shown(main).size());

        textBar.findViewById(R.id.ic_icon).performClick();
        assertEquals("عبارت جستجو را وارد کنید", lastToast());

        input.setText("milk");
        textBar.findViewById(R.id.ic_icon).performClick();
        idle();
        assertEquals(List.of("alpha milk", "beta milk"), shown(main));

        input.setText("bread");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(List.of("beta bread"), shown(main));

        textBar.findViewById(R.id.ic_clear).performClick();
        idle();
        assertEquals(3, shown(main).size());
        assertEquals("", input.getText().toString());
    }

    /** Moves a wheel to the item at index with a tap, as a user does. */
    private static void pick(WheelPicker wheel, int index, int size) {
        // The tap advances the wheel by one item, so the wheel is first set one item before the
        // target, wrapping round: index 0 of 12 sets position 11 and the tap lands on 0.
        wheel.setSelectedItemPosition((index + size - 1) % size);
        wheel.performClick();
    }

    private static void pickDate(Dialog dialog, long millis) {
        // The year wheel has 151 items, and the current year is at index 150; a date two Persian
        // years back gives 150 - 2 = 148.
        Date today = DateConverter.fromMillis(System.currentTimeMillis());
        Date date = DateConverter.fromMillis(millis);
        pick(dialog.findViewById(R.id.wheel_year), 150 - (Integer.parseInt(today.getYear()) - Integer.parseInt(date.getYear())), 151);
        // Month and day are 1-based strings, but wheel indexes start at 0. The day wheel has 31
        // items for months 1 to 6 and 30 for later months.
        pick(dialog.findViewById(R.id.wheel_month), Integer.parseInt(date.getMonth()) - 1, 12);
        pick(dialog.findViewById(R.id.wheel_day), Integer.parseInt(date.getDay()) - 1, Integer.parseInt(date.getMonth()) <= 6 ? 31 : 30);
    }

    @Test
    public void dateSearchKeepsNotesInPersianRangeAlsoWithText() {
        MainActivity main = openSearchPage();
        View timeBar = bar(main, R.id.lay_search_time);
        timeBar.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Date today = DateConverter.fromMillis(now);
        // The dialog opens on today's Persian year.
        assertEquals(today.getYear(), ((TextView) dialog.findViewById(R.id.wheel_year)).getText().toString());

        // The first pick fills the from-date field; focusing et_to_date makes the second pick fill
        // the to-date instead.
        pickDate(dialog, now - 50 * DAY);
        dialog.findViewById(R.id.et_to_date).requestFocus();
        pickDate(dialog, now - 20 * DAY);
        assertEquals(DateConverter.fromMillis(now - 50 * DAY).getFullDate(),
                ((TextView) dialog.findViewById(R.id.et_from_date)).getText().toString());
        dialog.findViewById(R.id.btn_search).performClick();
        idle();
        // The range from 50 to 20 days ago keeps the notes from 40 and 30 days ago and drops the
        // one from now.
        assertEquals(List.of("beta bread", "beta milk"), shown(main));
        assertEquals(View.VISIBLE, timeBar.findViewById(R.id.ic_clear).getVisibility());

        View textBar = bar(main, R.id.lay_search_text);
        ((EditText) textBar.findViewById(R.id.et_search)).setText("milk");
        textBar.findViewById(R.id.ic_icon).performClick();
        idle();
        // With a date range active, the text search narrows it further.
        assertEquals(List.of("beta milk"), shown(main));

        // typed in place, as a keyboard does, and not submitted
        ((EditText) textBar.findViewById(R.id.et_search)).getText().replace(0, 4, "bread");
        // Clearing the date searches again with the last submitted text, "milk", not the
        // unsubmitted "bread", so both milk notes return.
        timeBar.findViewById(R.id.ic_clear).performClick();
        idle();
        assertEquals(List.of("alpha milk", "beta milk"), shown(main));
    }

    @Test
    public void dateSearchWithOnlyFromDateIsOpenEnded() {
        MainActivity main = openSearchPage();
        bar(main, R.id.lay_search_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelPicker days = dialog.findViewById(R.id.wheel_day);
        WheelPicker months = dialog.findViewById(R.id.wheel_month);
        // Day index 30 is day 31. Stepping the month wheel to index 6 reaches month 7, which has
        // 30 days, so the from-date must fall back to day 30.
        pick(days, 30, 31);
        do months.performClick(); while (months.getCurrentItemPosition() < 6);
        assertTrue(((TextView) dialog.findViewById(R.id.et_from_date)).getText().toString().endsWith("/30"));
        // Only a from-date 35 days ago is set; with no to-date the range has no end, keeping the
        // notes from 30 days ago and now but not the one from 40.
        pickDate(dialog, now - 35 * DAY);
        dialog.findViewById(R.id.btn_search).performClick();
        idle();
        assertEquals(List.of("alpha milk", "beta bread"), shown(main));
        // The time bar's summary must start with the from-only prefix.
        assertTrue(((TextView) bar(main, R.id.lay_search_time).findViewById(R.id.et_search)).getText().toString()
                .startsWith("از "));
    }

}

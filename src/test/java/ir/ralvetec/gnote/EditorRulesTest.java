/*
 * Tests NoteEditText's bold toggle, bullet list and HTML round trip, then DateConverter's
 * conversion between Persian and Gregorian dates, including a change of time zone. Editor output
 * is compared as the exact HTML string that getHtmlString returns.
 */
package ir.ralvetec.gnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Typeface;
import android.text.Html;
import android.text.style.StyleSpan;

import ir.ralvetec.gnote.calendar.DateConverter;
import ir.ralvetec.gnote.model.Date;
import ir.ralvetec.gnote.view.NoteEditText;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class EditorRulesTest extends GnoteTestBase {

    /**
     * Counts bold style spans across the whole text, whatever range each span covers.
     */
    private static int boldSpans(NoteEditText editor) {
        int count = 0;
        for (StyleSpan span : editor.getText().getSpans(0, editor.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) count++;
        }
        return count;
    }

    @Test
    public void boldTogglesSelectionOrCurrentLine() {
        NoteEditText editor = new NoteEditText(app);
        // On empty text, toggling bold adds no span.
        editor.toggleBold();
        assertEquals(0, boldSpans(editor));

        editor.setText("first\nsecond");
        // A cursor with no selection bolds its whole line, "second", and moves the cursor to the
        // end of that line at offset 12.
        editor.setSelection(8);
        editor.toggleBold();
        assertEquals("<p dir=\"ltr\">first<br>\n<b>second</b></p>\n", editor.getHtmlString());
        assertEquals(12, editor.getSelectionStart());

        // A selection inside the bold line turns bold off, and no bold span is left anywhere in
        // the text.
        editor.setSelection(6, 9);
        editor.toggleBold();
        assertEquals(0, boldSpans(editor));

        // A real selection bolds only the characters it covers, here "fir".
        editor.setSelection(0, 3);
        editor.toggleBold();
        assertEquals("<p dir=\"ltr\"><b>fir</b>st<br>\nsecond</p>\n", editor.getHtmlString());
    }

    @Test
    public void listContinuesWithBulletsUntilOneIsTypedAway() {
        NoteEditText editor = new NoteEditText(app);
        // On empty text the list starts with two spaces, a bullet and a space. A newline typed
        // after a bullet line adds the next bullet by itself.
        editor.continueList();
        assertEquals("  • ", editor.getText().toString());
        editor.append("milk");
        editor.append("\n");
        assertEquals("  • milk\n  • ", editor.getText().toString());

        editor.setText("title");
        editor.setSelection(5);
        // With the cursor at the end of "title", a newline is inserted before the bullet.
        editor.continueList();
        assertEquals("title\n  • ", editor.getText().toString());

        // Trailing breaks after the last paragraph are dropped, and appended text goes at the end
        // of the HTML.
        editor.setHtmlText("<p>a<br>b</p><br><br>");
        assertEquals("a\nb", editor.getText().toString());
        editor.appendText(" said");
        assertEquals("a\nb said", Html.fromHtml(editor.getHtmlString()).toString().trim());
    }

    @Test
    public void persianDatesConvertBothWays() {
        DateConverter.CalendarConverter converter = new DateConverter.CalendarConverter();
        // toPersian reads month/day/year and returns year/month/day without zero padding; for
        // example, 20 March 2025 gives the 30th of month 12 of 1403. toGregorian goes the other
        // way, and an impossible month such as 13 yields null.
        assertEquals("1399/1/1", converter.toPersian("03/20/2020"));
        assertEquals("1403/12/30", converter.toPersian("03/20/2025"));
        assertEquals("1405/9/25", converter.toPersian("12/16/2026"));
        assertEquals("2026/12/16", converter.toGregorian("1405/9/25"));
        assertEquals("2024/3/20", converter.toGregorian("1403/1/1"));
        assertNull(converter.toPersian("13/01/2020"));

        // 23 September 2023 at 14:05 local time gives day 1 of month 7 of 1402, along with that
        // month's Persian name. toMillis brings it back to the same minute.
        Calendar noon = new GregorianCalendar(2023, Calendar.SEPTEMBER, 23, 14, 5);
        Date date = DateConverter.fromMillis(noon.getTimeInMillis());
        assertEquals("1402/7/1", date.getFullDate());
        assertEquals("مهر", date.getMonthName());
        assertEquals("14:05", date.getFullTime());
        long back = DateConverter.toMillis(date);
        assertEquals(noon.getTimeInMillis() / 60000, back / 60000);

        // Under a far-off default zone, the same local wall time still gives the same date, so the
        // conversion follows the default zone. The finally block restores the zone for the tests
        // that follow.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        try {
            assertEquals("1402/7/1", DateConverter.fromMillis(new GregorianCalendar(2023, Calendar.SEPTEMBER, 23, 14, 5).getTimeInMillis()).getFullDate());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

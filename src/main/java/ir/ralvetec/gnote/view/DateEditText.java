/*
 * Numeric-font edit text that keeps a Date alongside its visible text. Each setter updates the
 * held Date, creating an empty one on first use. It then rewrites the text as year/month/day, so
 * the text follows the Date.
 */
package ir.ralvetec.gnote.view;

import android.content.Context;
import android.util.AttributeSet;

import ir.ralvetec.gnote.calendar.DateConverter;
import ir.ralvetec.gnote.model.Date;

public class DateEditText extends PrimaryNumEditText {
    private Date date;

    public DateEditText(Context context) {
        super(context);
    }

    public DateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Date getDate() {
        return date;
    }

    /**
     * Returns null if no date is set. Otherwise it sets hour and minute to "0" on the held object
     * itself, recomputes its timestamp, and returns that same instance.
     */
    public Date getFullDate() {
        if (date == null) {
            return null;
        }
        date.setHour("0");
        date.setMin("0");
        date.setTimeStamp(DateConverter.toMillis(date));
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        refreshText();
    }

    public void setYear(String year) {
        if (this.date == null)
            this.date = new Date();
        this.date.setYear(year);
        refreshText();

    }

    public void setMonth(String month) {
        if (this.date == null)
            this.date = new Date();
        this.date.setMonth(month);
        refreshText();
    }

    public void setDay(String day) {
        if (this.date == null)
            this.date = new Date();

        this.date.setDay(day);
        refreshText();
    }

    /**
     * Needs a non-null date; the field setters create one first.
     */
    private void refreshText() {
        this.setText(String.format("%s/%s/%s", date.getYear(), date.getMonth(), date.getDay()));
    }
}

/*
 * Lets the user fill a from/to date pair using year, month and day wheels. Each wheel change is
 * written into whichever date field has focus, and on search both dates go to the
 * OnDateSelectedListener before the dialog closes. The wheels start on the current date as
 * DateConverter reports it. Preset dates must be given before the dialog is created, because
 * onCreate is where they are copied into the fields.
 */
package ir.ralvetec.gnote.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;

import com.aigestudio.wheelpicker.WheelPicker;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.calendar.DateConverter;
import ir.ralvetec.gnote.model.Date;
import ir.ralvetec.gnote.view.DateEditText;

import java.util.ArrayList;
import java.util.List;

public class DatePickerDialog extends BaseDialog implements View.OnClickListener, WheelPicker.OnItemSelectedListener {

    private WheelPicker yearPicker;
    private WheelPicker monthPicker;
    private WheelPicker dayPicker;
    private DateEditText fromDate;
    private DateEditText toDate;
    private View searchButton;
    private ViewGroup root;

    /**
     * Filled by setupWheels; the wheels hold these lists, and positions index into them.
     */
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days31 = new ArrayList<>();
    private List<String> days30 = new ArrayList<>();

    private OnDateSelectedListener listener;
    private Date presetFrom;
    private Date presetTo;

    public DatePickerDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_picker);
        setCanceledOnTouchOutside(true);
        root = findViewById(R.id.lay_main);
        yearPicker = findViewById(R.id.wheel_year);
        monthPicker = findViewById(R.id.wheel_month);
        dayPicker = findViewById(R.id.wheel_day);
        fromDate = findViewById(R.id.et_from_date);
        toDate = findViewById(R.id.et_to_date);
        searchButton = findViewById(R.id.btn_search);

        setupWheels();
        toDate.setKeyListener(null);
        fromDate.setKeyListener(null);
        if (presetFrom != null)
            fromDate.setDate(presetFrom);
        if (presetTo != null)
            toDate.setDate(presetTo);
        yearPicker.setOnItemSelectedListener(this);
        monthPicker.setOnItemSelectedListener(this);
        dayPicker.setOnItemSelectedListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    /**
     * Only takes effect if called before onCreate runs; later calls do not update the shown field.
     */
    public void setPresetFrom(Date presetFrom) {
        this.presetFrom = presetFrom;
    }

    public void setPresetTo(Date presetTo) {
        this.presetTo = presetTo;
    }

    private void setupWheels() {

        final Date date = DateConverter.fromMillis(System.currentTimeMillis());

        final int currentYear = Integer.parseInt(date.getYear());
        // Offers the current year and the 150 before it. For example, with a current year of 2000
        // the list is 1850 to 2000 (151 entries), and the selected position is 2000 - 1850 = 150,
        // the last entry.
        final int year = currentYear - 150;
        for (int i = year; i <= currentYear; i++) {
            years.add(String.valueOf(i));
        }

        // Both day lists are built once; the month handler swaps between them so months 7 to 12
        // offer 30 days.
        for (int i = 1; i <= 31; i++)
            days31.add(String.valueOf(i));
        for (int i = 1; i <= 30; i++)
            days30.add(String.valueOf(i));

        for (int i = 1; i <= 12; i++)
            months.add(String.valueOf(i));

        yearPicker.setData(years);
        monthPicker.setData(months);
        dayPicker.setData(days31);

        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.iransans_num);
        typeface = Typeface.create(typeface, Typeface.BOLD);
        yearPicker.setTypeface(typeface);
        monthPicker.setTypeface(typeface);
        dayPicker.setTypeface(typeface);

        // Wheel positions are zero-based, so month m and day d sit at positions m - 1 and d - 1.
        yearPicker.setSelectedItemPosition(currentYear - year);
        monthPicker.setSelectedItemPosition(Integer.parseInt(date.getMonth()) - 1);
        dayPicker.setSelectedItemPosition(Integer.parseInt(date.getDay()) - 1);

    }

    public interface OnDateSelectedListener {
        void onDatesSelected(Date from, Date to);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // Search always closes the dialog, and the listener is told only when one is set; clicks
        // on other views do nothing.
        if (view == searchButton) {
            if (listener != null) {
                listener.onDatesSelected(fromDate.getFullDate(), toDate.getFullDate());
                dismiss();
            } else dismiss();
        }

    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {

        // Writes into toDate only while it has focus, otherwise into fromDate. The fields take no
        // typed input because their key listeners are null. An empty field is first filled with
        // the full date shown on the wheels, so a lone year change still gives a complete date.
        DateEditText textView = toDate.isFocused() ? toDate : fromDate;
        if (textView.getDate() == null) textView.setDate(currentDate());

        if (picker == yearPicker)
            textView.setYear(years.get(yearPicker.getCurrentItemPosition()));
        else if (picker == monthPicker)
            textView.setMonth(months.get(monthPicker.getCurrentItemPosition()));
        else if (picker == dayPicker)
            textView.setDay(days31.get(dayPicker.getCurrentItemPosition()));

        // months 1-6 have 31 days, the rest 30
        if (picker == monthPicker) {
            // The day position is kept across the swap, so a day picked in a 31-day month stays on
            // the same position when another 31-day month is chosen.
            if (Integer.parseInt(months.get(monthPicker.getCurrentItemPosition()))
                    <= 6) {
                int selection = dayPicker.getCurrentItemPosition();
                dayPicker.setData(days31);
                dayPicker.setSelectedItemPosition(selection);
            } else {
                int selection = dayPicker.getCurrentItemPosition();
                dayPicker.setData(days30);
                dayPicker.setSelectedItemPosition(selection);
                // day 31 is moved to 30 on the wheel, and the field follows it
                textView.setDay(days30.get(dayPicker.getCurrentItemPosition()));
            }
        }
    }

    /**
     * Builds a Date from the three wheel positions at 00:00, with its timestamp from
     * DateConverter.toMillis. For example, with years starting at 1850, positions 150, 0 and 4
     * give year 2000, month 1, day 5. The day is read from days31, whose first 30 entries match
     * days30.
     */
    private Date currentDate() {

        Date date = new Date();
        date.setYear(years.get(yearPicker.getCurrentItemPosition()));
        date.setMonth(months.get(monthPicker.getCurrentItemPosition()));
        date.setDay(days31.get(dayPicker.getCurrentItemPosition()));
        date.setHour("0");
        date.setMin("0");
        date.setTimeStamp(DateConverter.toMillis(date));
        return date;
    }
}

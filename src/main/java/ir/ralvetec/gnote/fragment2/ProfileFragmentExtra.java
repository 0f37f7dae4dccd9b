/*
 * Searches notes by typed text, by a date range from a date picker, or by both, and shows the
 * matches in a list. Filter state lives in searchText, fromTime and toTime, where null text and 0
 * bounds mean unset. Submitting text, choosing dates and clearing either filter each update that
 * state and then call searchNotes. searchNotes builds an adapter from the note table's search
 * through TaskRunner and installs it when the result arrives. A single onClick routes taps by
 * comparing the tapped view with the stored icons and layout, and onResume starts each visit with
 * both filters cleared.
 */
package ir.ralvetec.gnote.fragment2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.adapter.NoteAdapter;
import ir.ralvetec.gnote.calendar.DateConverter;
import ir.ralvetec.gnote.calendar.TaskRunner;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.di.GnoteApplication;
import ir.ralvetec.gnote.dialog.DatePickerDialog;
import ir.ralvetec.gnote.model.Date;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.view.MaterialIcon;

import java.util.List;

import javax.inject.Inject;

public class ProfileFragmentExtra extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSelectedListener {

    @Inject
    AppDatabaseHelper dataSource;

    @Inject
    UiHelper helper;

    private RecyclerView recyclerView;
    private CircularProgressBar progressBar;
    /**
     * Both filter rows share one included layout, so each row holds views with the same ids.
     */
    private ViewGroup textLayout, timeLayout;
    private EditText textInput, timeInput;
    private MaterialIcon clearTextIcon, clearTimeIcon, searchTextIcon, searchTimeIcon;

    /**
     * Holds a copy of the last submitted text, not the live field. Null means there is no text
     * filter.
     */
    private Spanned searchText = null;
    /**
     * Millisecond bounds for the date filter, where 0 leaves that side open. toTime lies one day
     * past the chosen end day.
     */
    private long fromTime = 0, toTime = 0;

    public ProfileFragmentExtra() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_search, container, false);

        recyclerView = root.findViewById(R.id.recycler_view);
        progressBar = root.findViewById(R.id.recycler_progress);
        textLayout = root.findViewById(R.id.lay_search_text);
        timeLayout = root.findViewById(R.id.lay_search_time);

        // Lookups go through each row, so the shared ids resolve to that row's own views.
        textInput = textLayout.findViewById(R.id.et_search);
        timeInput = timeLayout.findViewById(R.id.et_search);

        clearTextIcon = textLayout.findViewById(R.id.ic_clear);
        clearTimeIcon = timeLayout.findViewById(R.id.ic_clear);
        searchTextIcon = textLayout.findViewById(R.id.ic_icon);
        searchTimeIcon = timeLayout.findViewById(R.id.ic_icon);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((GnoteApplication) getActivity().getApplication()).getComponent().inject(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The whole time row is clickable too, so tapping the read-only field opens the date
        // picker.
        setClickListeners(searchTextIcon, clearTextIcon, searchTimeIcon, clearTimeIcon, timeLayout);

        // Without a key listener the time field cannot be typed into. Only onDatesSelected and
        // clearTimeFilter set its text.
        timeInput.setKeyListener(null);
        // Pressing enter in the text field submits the search, as the search icon does.
        helper.setOnEnterListener(textInput, createTextWatcher());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each clear calls searchNotes(true), so two searches start here. The first still sees any
        // earlier text, because the text filter is cleared second.
        clearTimeFilter();
        clearTextFilter();
    }

    /**
     * With no text or time filter set, returns at once unless clearEverything is true,
     * in which case the list is cleared before searching.
     */
    private void searchNotes(boolean clearEverything) {

        // Text that is null or empty counts as no text filter.
        if ((searchText == null || searchText.toString().equals("")) && fromTime == 0 && toTime == 0) {
            if (!clearEverything) {
                return;
            }

            recyclerView.setAdapter(null);
        }

        TaskRunner.run(921, new TaskRunner.TaskCallback<NoteAdapter>() {
            @Override
            public void onStart(int task) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public NoteAdapter compute(int task) {

                // toString drops any spans, and Html.toHtml escapes the text and wraps it in
                // paragraph markup, which the replacements below strip. So a typed "a & b" reaches
                // search as "a &amp; b".
                String condition = Html.toHtml(SpannedString.valueOf(searchText != null ? searchText.toString() : ""));

                // strip the markup added by Html.toHtml
                condition = condition
                        .replace("<p dir=\"rtl\">", "")
                        .replace("<p dir=\"ltr\">", "")
                        .replace("<p dir=rtl>", "")
                        .replace("<p dir=ltr>", "")
                        .replace("<p>", "")
                        .replace("</p>", "")
                        .replace("<b>", "")
                        .replace("</b>", "")
                        .replace("<u>", "")
                        .replace("</u>", "")
                        .replace("\n", "");

                // Unset bounds are passed as 0, and missing text is passed as an empty condition.
                List<Note> noteList = dataSource.getSchema().getNoteTable().search(condition, fromTime, toTime);
                return createAdapter(noteList);
            }

            @Override
            public void onResult(int task, NoteAdapter noteAdapter) {
                // Whatever result arrives is installed, and the progress bar is hidden.
                recyclerView.setAdapter(noteAdapter);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setClickListeners(View ... views) {

        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    private NoteAdapter createAdapter(List<Note> notes) {
        return new NoteAdapter(getActivity(), dataSource, notes);
    }

    private void submitSearchText() {

        Editable condition = textInput.getText();

        // Empty input does not search. The user is prompted, the keyboard is shown, and searchText
        // keeps its previous value.
        if (condition.toString().equals("")) {
            helper.showToast(getActivity(), "عبارت جستجو را وارد کنید");
            helper.focusAndShowKeyboard(textInput);
            clearTextIcon.setVisibility(View.GONE);
            return;
        }

        // a copy, so later edits that are not submitted stay out of the search
        searchText = new SpannedString(condition);
        clearTextIcon.setVisibility(View.VISIBLE);
        searchNotes(false);
    }

    private void clearTimeFilter() {

        fromTime = 0;
        toTime = 0;
        timeInput.setText(null);
        clearTimeIcon.setVisibility(View.GONE);
        searchNotes(true);
    }

    private void clearTextFilter() {

        searchText = null;
        textInput.setText(null);
        clearTextIcon.setVisibility(View.GONE);
        searchNotes(true);
    }

    private void showDateDialog() {

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity());
        datePickerDialog.setOnDateSelectedListener(this);

        // Only bounds that are set are preset. toTime is passed as stored, so it includes the
        // extra day added in onDatesSelected.
        if (fromTime != 0) {
            datePickerDialog.setPresetFrom(DateConverter.fromMillis(fromTime));
        }

        if (toTime != 0) {
            datePickerDialog.setPresetTo(DateConverter.fromMillis(toTime));
        }

        datePickerDialog.show();
    }

    private UiHelper.OnEnterListener createTextWatcher() {

        return new UiHelper.OnEnterListener() {
            @Override
            public void onEnter(EditText editText) {
                submitSearchText();
            }
        };
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the fields set in onCreateView.
        if (v == searchTextIcon) {
            submitSearchText();
        } else if (v == clearTextIcon) {
            clearTextFilter();
        } else if (v == searchTimeIcon || v == timeLayout) {
            showDateDialog();
        } else if (v == clearTimeIcon) {
            clearTimeFilter();
        }
    }

    @Override
    public void onDatesSelected(Date from, Date to) {

        // Receiving no dates at all clears the time filter.
        boolean fromOnly = from != null && to == null;
        boolean toOnly = from == null && to != null;
        boolean bothDates = from != null && to != null;

        // the end bound is moved one day ahead to include the whole end day
        if (bothDates) {
            // A range ending on a day whose timestamp is T takes notes up to T plus one day.
            fromTime = from.getTimeStamp();
            toTime = to.getTimeStamp() + DateUtils.DAY_IN_MILLIS;
            clearTimeIcon.setVisibility(View.VISIBLE);
            timeInput.setText(String.format("از %s تا %s", from.getFullDate(), to.getFullDate()));
        } else if (fromOnly) {
            // A start date alone leaves toTime at 0, so the upper end is open.
            fromTime = from.getTimeStamp();
            toTime = 0;
            clearTimeIcon.setVisibility(View.VISIBLE);
            timeInput.setText(String.format("از %s", from.getFullDate()));
        } else if (toOnly) {
            fromTime = 0;
            // An end date alone leaves fromTime at 0 and gets the same extra day of 86,400,000 ms,
            // so only the upper bound filters.
            toTime = to.getTimeStamp() + DateUtils.DAY_IN_MILLIS;
            clearTimeIcon.setVisibility(View.VISIBLE);
            timeInput.setText(String.format("تا %s", to.getFullDate()));
        } else {
            fromTime = 0;
            toTime = 0;
            clearTimeIcon.setVisibility(View.GONE);
            timeInput.setText(null);
        }

        // Passing true means that clearing both bounds while no text filter is set shows the
        // unfiltered list again, as the clear icon does.
        searchNotes(true);
    }
}

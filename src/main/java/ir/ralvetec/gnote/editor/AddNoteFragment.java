/*
 * Edits one note's HTML body and its tag: a null note means a new note is created, and a given
 * note is updated. Views are bound in onCreateView, the repository and UI helper are injected in
 * onStart, and onResume reloads the tags into the spinner and restores the body and tag. The tags
 * list is shared state: the spinner shows it with a placeholder at index 0 and an "add tag" entry
 * at the end, and every spinner position indexes straight into it. Saving writes the note through
 * the repository, refreshes the home-screen widgets and finishes the activity.
 */
package ir.ralvetec.gnote.editor;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.appwidget.AppWidget;
import ir.ralvetec.gnote.calendar.DrawableFactory;
import ir.ralvetec.gnote.calendar.IntentHelper;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.di.GnoteApplication;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;
import ir.ralvetec.gnote.view.MaterialIcon;
import ir.ralvetec.gnote.view.NoteEditText;
import ir.ralvetec.gnote.view.PrimarySpinner;
import ir.ralvetec.gnote.view.TagButton;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AddNoteFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Package-visible so AddNoteInjector can set it; this class itself assigns repository and
     * helper only in onStart.
     */
    @Inject
    AppDatabaseHelper repository;
    @Inject
    UiHelper helper;
    private ViewGroup mainLayout;
    private PrimarySpinner tagSpinner;
    private TagButton tagButton;
    private NoteEditText noteEditText;
    private MaterialIcon boldIcon;
    private MaterialIcon listIcon;
    private View saveButton;
    private MaterialIcon micIcon;
    /**
     * Tags from the tag table plus the placeholder at 0 and the "add tag" entry last; stays null
     * until the first onResume.
     */
    private List<Tag> tags;
    /**
     * The note being edited; null makes the save button insert a new note instead of updating one.
     */
    public Note note = null;

    /**
     * Passing null gives a fragment that creates a new note.
     */
    public static AddNoteFragment newInstance(Note note) {
        AddNoteFragment addNoteFragment = new AddNoteFragment();
        addNoteFragment.note = note;
        return addNoteFragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; the bound views are used from onStart
        // onward.
        View view = inflater.inflate(R.layout.fragment_add_note,
                container, false);
        mainLayout = (ViewGroup) view.findViewById(R.id.lay_main);
        tagSpinner = (PrimarySpinner) view.findViewById(R.id.spinner_tag);
        tagButton = (TagButton) view.findViewById(R.id.btn_tag);
        noteEditText = (NoteEditText) view.findViewById(R.id.et_note);
        boldIcon = (MaterialIcon) view.findViewById(R.id.ic_bold);
        listIcon = (MaterialIcon) view.findViewById(R.id.ic_list);
        saveButton = view.findViewById(R.id.btn_save_note);
        micIcon = (MaterialIcon) view.findViewById(R.id.ic_mic);
        return view;
    }

    @Override
    public void onStart() {
        // Injection runs on every start and before the listeners are attached, because the click
        // and save paths use repository and helper.
        super.onStart();
        ((GnoteApplication) getActivity().getApplication()).getComponent().inject(this);
        setClickListeners(tagButton, saveButton, boldIcon, listIcon, micIcon);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A real tag or the placeholder picked before this resume (e.g. one that returns from the
        // speech recognizer) is picked again below; "add tag" is not.
        Tag picked = tags == null || tagSpinner.getSelectedItemPosition() == tags.size() - 1
                ? null : getSelectedTag();
        // Each resume reloads the tags, so a tag added through the popup shows up on return; the
        // old pick was read first because this replaces the list that positions refer to.
        tags = repository.getSchema()
                .getTagTable().findAll();
        // createTagAdapter adds the placeholder and the "add tag" entry to the freshly loaded
        // list, shifting every stored tag up by one position.
        tagSpinner.setAdapter(createTagAdapter());
        // Start on the placeholder; the note's tag or the earlier pick below overrides it.
        tagSpinner.setSelection(0);
        tagSpinner.setOnItemSelectedListener(this);
        // In edit mode the body and tag are restored; a tag picked before this resume is applied
        // last, so it wins over the note's own tag.
        if (hasNote()) {
            fillNoteData();
        }
        if (picked != null) {
            selectTag(picked);
        }
    }

    /**
     * Asks for free-form dictation in Persian ("fa"); if no activity handles the intent, only a
     * toast is shown.
     */
    private void startVoiceRecognition() {
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", "fa");
        intent.putExtra("android.speech.extra.PROMPT", "صحبت کنید");
        try {
            // 64 is the request code of the speech recognizer result
            startActivityForResult(intent, 64);
        } catch (ActivityNotFoundException e) {
            this.helper.showToast(getActivity(), "امکان دریافت صوتی توضیحات وجود ندارد");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the request code above is used; the first candidate goes to
        // appendText with a leading space to keep it apart from existing text.
        if (requestCode == 64 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> text = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            this.noteEditText.appendText(" " + text.get(0));
        }
    }

    private void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    private boolean hasNote() {
        return this.note != null;
    }

    /**
     * Fills the body only while the editor is empty, so text typed or dictated before a resume is
     * not replaced; the cursor is then moved to the end.
     */
    private void fillNoteData() {
        if (this.noteEditText.getText() == null || this.noteEditText.getText().toString().equals("")) {
            this.noteEditText.setHtmlText(this.note.getBody());
            this.noteEditText.setSelection(this.noteEditText.length());
        }

        applyTagColor(this.note.getTag());
        selectTag(this.note.getTag());
    }

    /**
     * Selects the first entry whose id equals the tag's id; null means the placeholder, whose id
     * is 0. With no match the selection is left as it was.
     */
    private void selectTag(Tag tag) {
        if (tag == null) {
            tag = tags.get(0);
        }
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getId() == tag.getId()) {
                tagSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Null falls back to the placeholder and its gray border. Color.parseColor accepts #RRGGBB or
     * #AARRGGBB and throws on any other string.
     */
    private void applyTagColor(Tag tag) {
        if (tag == null) {
            tag = tags.get(0);
        }
        tagButton.setTag(tag);
        applyBackground(Color.parseColor(tag.getColor()));
    }

    /**
     * Mutates tags: the placeholder (id 0, gray) goes in at index 0 and "add tag" (primary colour)
     * at the end, so three stored tags give five items with "add tag" at index 4. onResume calls
     * it on a freshly loaded list, so the extras are not doubled.
     */
    public TagButton.TagSpinnerAdapter createTagAdapter() {
        Tag dummyTag = new Tag();
        dummyTag.setName(getString(R.string.choose_tag));
        dummyTag.setId(0);
        dummyTag.setColor(helper.getHexColor(R.color.color_tag_gray));
        Tag addTag = new Tag();
        addTag.setName(getString(R.string.add_tag));
        addTag.setColor(helper.getHexColor(R.color.colorPrimary));
        tags.add(0, dummyTag);
        tags.add(addTag);
        return new TagButton
                .TagSpinnerAdapter(getContext(), tags, 0, getResources().getDimension(R.dimen.text_small));
    }

    /**
     * Draws the main frame as a white rounded rectangle bordered in the given colour; radius and
     * border width come from dimension resources, the width rounded to whole pixels (1.5 becomes
     * 2).
     */
    public void applyBackground(int color) {
        float radius = getContext().getResources().
                getDimension(R.dimen.corner_medium);
        int borderWidth = Math.round(getContext().getResources()
                .getDimension(R.dimen.border_medium));
        GradientDrawable background = new DrawableFactory(getContext()).
                createRoundedDrawable(Color.WHITE, radius, borderWidth, color);
        mainLayout.setBackgroundDrawable(background);
    }

    /**
     * With nothing chosen this returns the placeholder (id 0).
     */
    private Tag getSelectedTag() {
        return tags.get(tagSpinner.getSelectedItemPosition());
    }

    /**
     * Builds a fresh note from the editor's HTML, stamped with the current time and marked
     * unsynced; empty text only shows a toast and keeps the screen open.
     */
    private void saveNote() {
        if (!noteEditText.hasText()) {
            helper.showToast(getActivity(), "متن یادداشت را وارد کنید!");
            return;
        }
        Note note = new Note();
        note.setBody(trimTrailingWhitespace(noteEditText.getHtmlString()));
        note.setCreatedAt(System.currentTimeMillis());
        note.setTag(getSelectedTag());
        note.setSynced(false);
        repository.getSchema().getNoteTable().save(note, false);
        helper.showToast(getActivity(), "یادداشت ذخیره شد");
        notifyWidgetUpdate();
        getActivity().finish();
    }

    /**
     * Walks backwards deleting spaces and newlines until another character appears, so "hi \n\n"
     * becomes "hi"; tabs, carriage returns and leading whitespace are kept, and an all-space
     * string becomes empty. Deleting from the end keeps the lower indices valid.
     */
    private String trimTrailingWhitespace(String string) {
        StringBuilder trimmedString = new StringBuilder(string);
        for (int i = trimmedString.length() - 1; i >= 0; i--) {
            char c = trimmedString.charAt(i);
            if (!(c == '\n' || c == ' ')) {
                break;
            }
            trimmedString.deleteCharAt(i);
        }
        return trimmedString.toString();
    }

    /**
     * Writes a new Note object carrying the original id and creation time with the new body, tag
     * and update time; sync is reset to false.
     */
    private void updateNote() {
        if (!noteEditText.hasText()) {
            helper.showToast(getActivity(), "متن یادداشت را وارد کنید!");
            return;
        }

        Note updatedNote = new Note();
        updatedNote.setBody(trimTrailingWhitespace(noteEditText.getHtmlString()));
        updatedNote.setCreatedAt(note.getCreatedAt());
        updatedNote.setTag(getSelectedTag());
        updatedNote.setSynced(false);
        updatedNote.setId(note.getId());
        updatedNote.setUpdatedAt(System.currentTimeMillis());
        repository.getSchema().getNoteTable().update(updatedNote);
        helper.showToast(getActivity(), "یادداشت ویرایش شد");
        notifyWidgetUpdate();
        getActivity().finish();
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE straight to the AppWidget receiver with the ids of all its
     * placed widgets, so each one redraws; with no widgets the id array is empty.
     */
    private void notifyWidgetUpdate() {
        Intent updateWidgetIntent = new Intent(getActivity(), AppWidget.class);
        updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int widgetIds[] = AppWidgetManager.getInstance(getActivity().getApplication())
                .getAppWidgetIds(new ComponentName(getActivity().getApplication(), AppWidget.class));
        updateWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        getActivity().sendBroadcast(updateWidgetIntent);
    }

    /**
     * Dispatches on view id; the save button updates when a note was given and inserts otherwise.
     */
    @Override
    public void onClick(View v) {
        // The tag button only opens the spinner's dropdown; the choice itself arrives in
        // onItemSelected.
        if (v.getId() == tagButton.getId()) {
            tagSpinner.performClick();
        } else if (v.getId() == boldIcon.getId()) {
            noteEditText.toggleBold();
        } else if (v.getId() == micIcon.getId()) {
            startVoiceRecognition();
        } else if (v.getId() == listIcon.getId()) {
            noteEditText.continueList();
        } else if (v.getId() == saveButton.getId()) {
            if (hasNote()) {
                updateNote();
            } else {
                saveNote();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // the last entry is the "add tag" item, which opens the tag popup
        if (position == tags.size() - 1) {
            // The spinner stays on "add tag" while the popup is open, and on return onResume does
            // not restore that pick.
            IntentHelper.startPopupActivity(getContext(), 854, null,
                    null);
        } else {
            // The tag itself is read from the spinner again at save time rather than kept here.
            applyTagColor(tags.get(position));
        }
    }

    /**
     * No action: the spinner position, not a stored tag, decides what is saved.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

/*
 * Drives the note editor (PopupActivity) and the newest-notes page through clicks, then checks the
 * note table through schema(), the toasts, and the broadcasts and intents that Robolectric
 * records. Notes and tags are written into the tables before startMain, so the page loads them
 * when the activity starts. The editor is built from the intent that MainActivity or the
 * application started, so it gets the same extras a tap gives it.
 */
package ir.ralvetec.gnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import ir.ralvetec.gnote.activity.MainActivity;
import ir.ralvetec.gnote.activity.PopupActivity;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;
import ir.ralvetec.gnote.view.NoteEditText;
import ir.ralvetec.gnote.view.PrimarySpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class NoteJobsTest extends GnoteTestBase {

    /**
     * Builds the editor from the intent that the toolbar add icon made MainActivity start.
     */
    private PopupActivity openEditorFromToolbar() {
        MainActivity main = startMain();
        main.findViewById(R.id.ic_add).performClick();
        return startNext(main, PopupActivity.class);
    }

    /**
     * The newest page's list is the recycler_view that shares a parent with the add prompt
     * lay_add; searching from that parent keeps other pages' lists with the same id out.
     */
    private static RecyclerView newestList(MainActivity main) {
        return ((View) main.findViewById(R.id.lay_add).getParent()).findViewById(R.id.recycler_view);
    }

    /**
     * True once any broadcast sent so far carries ACTION_APPWIDGET_UPDATE, whatever its order or
     * how many were sent.
     */
    private boolean widgetUpdateSent() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void addNoteSavesTextTagAndStyleThenCloses() {
        Tag work = addTag("work", "#ff2196f3");
        PopupActivity popup = openEditorFromToolbar();
        NoteEditText editor = popup.findViewById(R.id.et_note);
        PrimarySpinner spinner = popup.findViewById(R.id.spinner_tag);
        // With one seeded tag the spinner has three entries; position 1 is that tag, as the tag id
        // check below shows, and the last entry starts another activity (next test).
        assertEquals(3, spinner.getAdapter().getCount());

        // Saving with an empty editor must only toast and write no row.
        popup.findViewById(R.id.btn_save_note).performClick();
        assertEquals("متن یادداشت را وارد کنید!", lastToast());
        assertTrue(schema().getNoteTable().findAll().isEmpty());

        editor.setText("buy milk");
        // Bold is applied to the typed text and list mode then puts "eggs" on a bulleted line; the
        // asserts check both the stored <b> markup and the rendered bullet line.
        popup.findViewById(R.id.ic_bold).performClick();
        popup.findViewById(R.id.ic_list).performClick();
        editor.append("eggs");
        spinner.setSelection(1);
        // Spinner selection callbacks are posted, so the looper is idled before saving.
        idle();
        popup.findViewById(R.id.btn_save_note).performClick();

        List<Note> notes = schema().getNoteTable().findAll();
        assertEquals(1, notes.size());
        assertTrue(notes.get(0).getBody(), notes.get(0).getBody().contains("<b>buy milk</b>"));
        assertTrue(Html.fromHtml(notes.get(0).getBody()).toString().contains("buy milk\n\u00a0 • eggs"));
        assertEquals(work.getId(), notes.get(0).getTag().getId());
        assertEquals("یادداشت ذخیره شد", lastToast());
        // A successful save must ask app widgets to update and finish the editor.
        assertTrue(widgetUpdateSent());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void addTagEntryOfSpinnerOpensTagPopup() {
        PopupActivity popup = openEditorFromToolbar();
        PrimarySpinner spinner = popup.findViewById(R.id.spinner_tag);
        // Selecting the last entry starts a new activity instead of choosing a tag; only its
        // required_fragment extra is checked.
        spinner.setSelection(spinner.getAdapter().getCount() - 1);
        idle();
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(854, next.getIntExtra("required_fragment", 0));
    }

    @Test
    public void voiceResultIsAppendedAndMissingRecogniserToasts() {
        Tag work = addTag("work", "#ff2196f3");
        MainActivity main = startMain();
        main.findViewById(R.id.ic_add).performClick();
        // The controller is kept so the editor can later be taken through stop and restart, as
        // when the recogniser screen covers it.
        ActivityController<PopupActivity> controller = Robolectric.buildActivity(PopupActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        PopupActivity popup = controller.get();
        PrimarySpinner spinner = popup.findViewById(R.id.spinner_tag);
        spinner.setSelection(1);
        idle();
        NoteEditText editor = popup.findViewById(R.id.et_note);
        editor.setText("note");
        popup.findViewById(R.id.ic_mic).performClick();
        // The selected tag must survive pause, stop, restart and resume.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(work.getId(), ((Tag) spinner.getSelectedItem()).getId());
        // The mic click started the speech recogniser for a result; the test answers with two
        // candidates, and only the first is appended to "note" after a space.
        ShadowActivity.IntentForResult request = shadowOf(popup).getNextStartedActivityForResult();
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", request.intent.getAction());
        Intent result = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS",
                new ArrayList<>(Arrays.asList("spoken", "other")));
        shadowOf(popup).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("note spoken", editor.getText().toString());

        // With checkActivities(true), Robolectric refuses to start an intent that no activity
        // resolves, so the second mic click finds no recogniser and must toast.
        shadowOf(app).checkActivities(true);
        popup.findViewById(R.id.ic_mic).performClick();
        assertEquals("امکان دریافت صوتی توضیحات وجود ندارد", lastToast());
    }

    @Test
    public void editIconOpensFilledEditorAndSaveUpdatesSameRow() {
        Tag home = addTag("home", "#ff4caf50");
        Note note = addNote("<p dir=\"ltr\">old text</p>", home, 1000L);
        MainActivity main = startMain();
        RecyclerView list = newestList(main);
        // The edit icon's intent is read from the application's record, not from main.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_edit).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // recreate() rebuilds the editor as after a configuration change; the check below expects
        // one fragment afterwards, not two.
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().recreate().get();
        idle();
        assertEquals(1, popup.getSupportFragmentManager().getFragments().size());
        NoteEditText editor = popup.findViewById(R.id.et_note);
        assertEquals("old text", editor.getText().toString());
        // Position 1 is the one seeded tag, so the editor preselects the note's tag.
        assertEquals(1, ((PrimarySpinner) popup.findViewById(R.id.spinner_tag)).getSelectedItemPosition());

        editor.setText("new text");
        popup.findViewById(R.id.btn_save_note).performClick();
        // Editing must update the same row: the count stays 1, and the id, createdAt 1000 and tag
        // are kept while only the body changes.
        List<Note> notes = schema().getNoteTable().findAll();
        assertEquals(1, notes.size());
        assertEquals(note.getId(), notes.get(0).getId());
        assertEquals(1000L, notes.get(0).getCreatedAt());
        assertTrue(notes.get(0).getBody().contains("new text"));
        assertEquals(home.getId(), notes.get(0).getTag().getId());
    }

    @Test
    public void tapSlidesRowAndDeleteRemovesNote() {
        // These notes have no tag; addNote gives them an empty Tag. The later time, 2000, puts
        // "second" at row 0.
        addNote("<p dir=\"ltr\">first</p>", null, 1000L);
        Note second = addNote("<p dir=\"ltr\">second</p>", null, 2000L);
        MainActivity main = startMain();
        RecyclerView list = newestList(main);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.lay_main).performClick();
        // The slide is animated; one second of looper time lets it run, so a nonzero translationX
        // shows the row moved.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotEquals(0f, row.findViewById(R.id.lay_main).getTranslationX());

        // Deleting row 0 removes "second" from both the adapter and the table.
        row.findViewById(R.id.ic_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        List<Note> notes = schema().getNoteTable().findAll();
        assertEquals(1, notes.size());
        assertNotEquals(second.getId(), notes.get(0).getId());
        assertTrue(widgetUpdateSent());
    }

    @Test
    public void newestPageListsNewestFirstOrShowsAddPrompt() {
        // With an empty table the page shows the add prompt, and its button starts an activity
        // with the asserted required_fragment value.
        MainActivity empty = startMain();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lay_add).getVisibility());
        empty.findViewById(R.id.btn_add).performClick();
        assertEquals(447, shadowOf(empty).getNextStartedActivity().getIntExtra("required_fragment", 0));

        // A fresh MainActivity is started after seeding so the page loads both rows; 2000 sorts
        // before 1000.
        addNote("<p dir=\"ltr\">older</p>", null, 1000L);
        addNote("<p dir=\"ltr\">newer</p>", null, 2000L);
        MainActivity main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.lay_add).getVisibility());
        RecyclerView list = newestList(main);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_note);
        assertEquals("newer", first.getText().toString());
        // A note without a tag shows the no-tag label in tv_tag.
        TextView tag = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tag);
        assertEquals("بدون برچسب", tag.getText().toString());
    }
}

/*
 * Robolectric tests that drive MainActivity's tag row and PopupActivity through clicks, long
 * presses, a popup menu and a dialog, then check the tag and note tables through schema() and the
 * views. Tests that need data seed it with addTag and addNote before startMain. Each change that
 * goes through the UI is followed by idle() before the database or the views are asserted.
 */
package ir.ralvetec.gnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import ir.ralvetec.gnote.activity.MainActivity;
import ir.ralvetec.gnote.activity.PopupActivity;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;
import ir.ralvetec.gnote.view.PrimarySpinner;
import ir.ralvetec.gnote.view.TagButton;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TagJobsTest extends GnoteTestBase {

    /**
     * The row holds one TagButton per tag, followed by a last child that opens the tag popup. With
     * two tags it has three children.
     */
    private static LinearLayout tagRow(MainActivity main) {
        return main.findViewById(R.id.lay_tags);
    }

    /**
     * The notes list sits two levels above the tag row. Its adapter is null while no tag is
     * selected.
     */
    private static RecyclerView tagNotes(MainActivity main) {
        return ((View) tagRow(main).getParent().getParent()).findViewById(R.id.recycler_view);
    }

    @Test
    public void addTagFromToolbarWithNameAndColour() {
        MainActivity main = startMain();
        main.findViewById(R.id.ic_tags).performClick();
        PopupActivity popup = startNext(main, PopupActivity.class);
        PrimarySpinner colours = popup.findViewById(R.id.spinner_color);
        // The colour spinner offers six entries.
        assertEquals(6, colours.getAdapter().getCount());

        // Saving with an empty name only shows a toast, and the tag table stays empty.
        popup.findViewById(R.id.btn_add_tag).performClick();
        assertEquals("نام برچسب را وارد کنید", lastToast());
        assertTrue(schema().getTagTable().findAll().isEmpty());

        ((EditText) popup.findViewById(R.id.et_name)).setText("work");
        // The assertion below expects position 3 to map to color_tag_blue. idle() runs between the
        // selection and the click.
        colours.setSelection(3);
        idle();
        popup.findViewById(R.id.btn_add_tag).performClick();
        List<Tag> tags = schema().getTagTable().findAll();
        assertEquals(1, tags.size());
        assertEquals("work", tags.get(0).getName());
        // Both sides are compared as parsed ARGB ints, so the letter case and form of the stored
        // string do not matter.
        assertEquals(popup.getResources().getColor(R.color.color_tag_blue), Color.parseColor(tags.get(0).getColor()));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void drawerEntryAndPlusButtonOpenTagPopup() {
        MainActivity main = startMain();
        ListView drawer = main.findViewById(R.id.list_view_drawer);
        // The drawer's third item and the row's last child must both start an activity with
        // required_fragment 854. getNextStartedActivity removes the intent it returns, so the
        // second check sees only the plus button's intent.
        drawer.performItemClick(null, 2, 2);
        assertEquals(854, shadowOf(main).getNextStartedActivity().getIntExtra("required_fragment", 0));
        LinearLayout row = tagRow(main);
        row.getChildAt(row.getChildCount() - 1).performClick();
        assertEquals(854, shadowOf(main).getNextStartedActivity().getIntExtra("required_fragment", 0));
    }

    @Test
    public void longPressEditOpensFilledFormAndSaveUpdatesRow() {
        Tag tag = addTag("home", "#ff4caf50");
        MainActivity main = startMain();
        View button = tagRow(main).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // A manual long press: ACTION_DOWN, then the main looper clock is advanced one second past
        // the long-press delay, then ACTION_UP with the same down time.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The long press opens the menu without selecting the tag.
        assertFalse(button.isActivated());
        // Menu item 0 edits the tag and item 1 deletes it.
        clickPopupItem(0);
        PopupActivity popup = startNext(main, PopupActivity.class);
        EditText name = popup.findViewById(R.id.et_name);
        assertEquals("home", name.getText().toString());
        // The stored colour "#ff4caf50" must select spinner position 2.
        assertEquals(2, ((PrimarySpinner) popup.findViewById(R.id.spinner_color)).getSelectedItemPosition());

        name.setText("house");
        popup.findViewById(R.id.btn_add_tag).performClick();
        Tag saved = schema().getTagTable().findById(tag.getId());
        assertEquals("house", saved.getName());
        assertEquals(Color.parseColor("#ff4caf50"), Color.parseColor(saved.getColor()));
        // Saving the edit updates the existing tag instead of adding a second one.
        assertEquals(1, schema().getTagTable().findAll().size());
    }

    /**
     * Long-presses the first tag, picks delete, and clicks one of exactly two dialog buttons.
     * Index 0 deletes the tag's notes too, index 1 keeps them without a tag.
     */
    private void deleteFirstTag(MainActivity main, int button) {
        tagRow(main).getChildAt(0).performLongClick();
        clickPopupItem(1);
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.btn_container);
        assertEquals(2, buttons.getChildCount());
        buttons.getChildAt(button).performClick();
        idle();
    }

    @Test
    public void deleteTagWithItsNotes() {
        Tag tag = addTag("home", "#ff4caf50");
        Tag other = addTag("work", "#ff2196f3");
        addNote("<p>a</p>", tag, 1L);
        addNote("<p>b</p>", other, 2L);
        MainActivity main = startMain();
        deleteFirstTag(main, 0);
        assertNull(schema().getTagTable().findById(tag.getId()));
        List<Note> notes = schema().getNoteTable().findAll();
        assertEquals(1, notes.size());
        // Only the other tag's note survives.
        assertEquals(other.getId(), notes.get(0).getTag().getId());
        // One tag plus the trailing button is left.
        assertEquals(2, tagRow(main).getChildCount());
    }

    @Test
    public void deleteTagKeepingNotesLeavesThemUntagged() {
        Tag tag = addTag("home", "#ff4caf50");
        addNote("<p>a</p>", tag, 1L);
        MainActivity main = startMain();
        deleteFirstTag(main, 1);
        assertTrue(schema().getTagTable().findAll().isEmpty());
        List<Note> notes = schema().getNoteTable().findAll();
        assertEquals(1, notes.size());
        assertNull(notes.get(0).getTag());
        // Searching with a blank Tag finds the note left without a tag.
        assertEquals(1, schema().getNoteTable().searchByTag(new Tag()).size());
        assertEquals(1, tagRow(main).getChildCount());
    }

    @Test
    public void tagButtonsSelectOneTagAndListItsNotes() {
        Tag home = addTag("home", "#ff4caf50");
        Tag work = addTag("work", "#ff2196f3");
        addNote("<p>a</p>", home, 1L);
        addNote("<p>b</p>", home, 2L);
        addNote("<p>c</p>", work, 3L);
        MainActivity main = startMain();
        LinearLayout row = tagRow(main);
        assertEquals(3, row.getChildCount());
        TagButton first = (TagButton) row.getChildAt(0);
        TagButton second = (TagButton) row.getChildAt(1);
        assertEquals("home", first.getText().toString());
        // A tag button's text takes the tag's colour.
        assertEquals(Color.parseColor("#ff4caf50"), first.getCurrentTextColor());

        first.performClick();
        idle();
        assertTrue(first.isActivated());
        // Selecting home lists its two notes.
        assertEquals(2, tagNotes(main).getAdapter().getItemCount());

        second.performClick();
        idle();
        // Only one tag can be active, so selecting work deactivates home.
        assertFalse(first.isActivated());
        assertTrue(second.isActivated());
        assertEquals(1, tagNotes(main).getAdapter().getItemCount());

        // Clicking the active tag again clears the selection and removes the list's adapter.
        second.performClick();
        idle();
        assertFalse(second.isActivated());
        assertNull(tagNotes(main).getAdapter());
    }
}

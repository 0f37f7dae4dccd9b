/*
 * Shows one editor fragment in its container, chosen by the "required_fragment" extra: 447 for a
 * new note, 343 for a note loaded by "input_note_id", 854 for a new tag, and 765 for a tag loaded
 * by "input_tag_id".
 */
package ir.ralvetec.gnote.activity;

import android.os.Bundle;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.editor.AddNoteFragment;
import ir.ralvetec.gnote.editor.AddTagFragment;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;

public class PopupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popup);

        // The extras must be present; an id that matches no case leaves the container empty.
        int fragmentId = getIntent().getExtras().getInt("required_fragment");

        // replace, not add: after a recreation (e.g. rotation) the restored form, which no longer
        // holds its note or tag, gives way to a new one instead of staying under it.
        switch (fragmentId) {

            case 447:

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, AddNoteFragment.newInstance(null))
                        .commit();

                break;

            case 343:

                // 343 with "input_note_id" is what NoteViewHolder sends when its edit icon is
                // tapped.
                int noteId = getIntent().getExtras().getInt("input_note_id");

                // The note is read again from the local table by id, so the editor gets its
                // current stored state.
                Note note = dataSource.getSchema().getNoteTable().findById(noteId);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, AddNoteFragment.newInstance(note))
                        .commit();

                break;

            case 854:

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new AddTagFragment())
                        .commit();

                break;

            case 765:

                int tagId = getIntent().getExtras().getInt("input_tag_id");

                Tag tag = dataSource.getSchema().getTagTable().findById(tagId);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, AddTagFragment.newInstance(tag))
                        .commit();

                break;
        }

    }

}

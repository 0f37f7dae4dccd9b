/*
 * Exercises BackupManager against the app database: export to a JSON file, merge into existing
 * rows and full restore. Each test fills the tables through the base class helpers, exports,
 * empties both tables and then imports again. The checks show how tag ids and untagged notes come
 * through each path.
 */
package ir.ralvetec.gnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ir.ralvetec.gnote.calendar.BackupManager;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;

import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class BackupRulesTest extends GnoteTestBase {

    /**
     * Builds a new manager on every call and reads the whole exported file back as UTF-8 text.
     */
    private String exported() throws Exception {
        BackupManager manager = new BackupManager(app, new AppDatabaseHelper(app));
        return new String(Files.readAllBytes(manager.exportToFile().toPath()), "UTF-8");
    }

    @Test
    public void exportWritesTagsAndNotesWithUntaggedAsTagZero() throws Exception {
        Tag tag = addTag("work", "#ff2196f3");
        addNote("<p>a</p>", tag, 10L);
        addNote("<p>b</p>", null, 20L);
        BackupManager manager = new BackupManager(app, new AppDatabaseHelper(app));
        assertEquals(2, manager.getNoteCount());
        assertEquals(1, manager.getTagCount());

        JSONObject backup = new JSONObject(exported());
        assertEquals("work", backup.getJSONArray("tags").getJSONObject(0).getString("name"));
        JSONArray notes = backup.getJSONArray("notes");
        assertEquals(tag.getId(), notes.getJSONObject(0).getJSONObject("tag").getInt("id"));
        // An untagged note is still written with a tag object, whose id is 0, rather than without
        // one.
        assertEquals(0, notes.getJSONObject(1).getJSONObject("tag").getInt("id"));
        assertEquals(20L, notes.getJSONObject(1).getLong("created_at"));
    }

    @Test
    public void mergeRemapsTagIdsAndKeepsUntaggedNotes() throws Exception {
        // The filler tag makes "work" the second tag row, so the merged note's reference has to
        // land on the second tag found after merging.
        addTag("filler", "#ff000000");
        Tag tag = addTag("work", "#ff2196f3");
        addNote("<p>a</p>", tag, 10L);
        addNote("<p>b</p>", null, 20L);
        String json = exported();
        schema().getNoteTable().drop();
        schema().getTagTable().drop();
        // A note that exists before the merge; the checks below expect it to stay first, with the
        // backup's notes added after it.
        addNote("<p>current</p>", null, 30L);

        assertTrue(new BackupManager(app, new AppDatabaseHelper(app)).mergeBackup(json));
        List<Tag> tags = schema().getTagTable().findAll();
        assertEquals(2, tags.size());
        List<Note> notes = schema().getNoteTable().findAll();
        assertEquals(3, notes.size());
        assertEquals("<p>a</p>", notes.get(1).getBody());
        assertEquals("work", notes.get(1).getTag().getName());
        // The merged note points at whatever id the merge gave "work", and the untagged note's id
        // 0 comes back as a null tag.
        assertEquals(tags.get(1).getId(), notes.get(1).getTag().getId());
        assertNull(notes.get(2).getTag());
    }

    @Test
    public void restoreKeepsIdsAndRejectsBadJson() throws Exception {
        addTag("filler", "#ff000000");
        Tag tag = addTag("work", "#ff2196f3");
        Note note = addNote("<p>a</p>", tag, 10L);
        String json = exported();
        schema().getNoteTable().drop();
        schema().getTagTable().drop();
        // A tag that is not in the backup. After the restore the table holds two rows, the
        // backup's count, so this tag does not remain as an extra row.
        addTag("other", "#ff4caf50");

        assertTrue(new BackupManager(app, new AppDatabaseHelper(app)).restoreBackup(json));
        assertEquals("work", schema().getTagTable().findById(tag.getId()).getName());
        Note restored = schema().getNoteTable().findById(note.getId());
        assertEquals("<p>a</p>", restored.getBody());
        assertEquals(tag.getId(), restored.getTag().getId());
        assertEquals(2, schema().getTagTable().findAll().size());

        assertFalse(new BackupManager(app, new AppDatabaseHelper(app)).restoreBackup("{not json"));
        // Valid JSON whose tag entry has no fields also fails. The checks after it show that
        // neither failed call changed the restored tags or note.
        assertFalse(new BackupManager(app, new AppDatabaseHelper(app)).restoreBackup("{\"tags\":[{}],\"notes\":[]}"));
        assertEquals(2, schema().getTagTable().findAll().size());
        assertEquals("<p>a</p>", schema().getNoteTable().findById(note.getId()).getBody());
    }
}
